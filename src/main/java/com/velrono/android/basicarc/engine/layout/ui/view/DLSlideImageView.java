/*
 * Shows a timed image carousel whose look comes from a layout style and whose slides come from
 * layout data. parseStyle must run first, because it builds the pager, the optional indicator and
 * the timing settings; updateData then loads slides into mData and calls showImages, which builds
 * the adapter and starts auto-play. Auto-play is one delayed message on mHandler that re-posts
 * itself after each page turn. Activity pause and resume, window attach and detach, show and hide,
 * and touches all start or stop that message. Click and display events go to the root DLView with
 * an action id of the style name, a dot and the slide id.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.AppInfoProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.ViewVisible;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.BaseSlideAdapter;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.data.BaseSlideData;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.data.SlideEleData;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.data.SlideImageEleData;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.ScrollDirection;
import com.velrono.protobuf.template.vo.SlideImageInfo;
import com.velrono.protobuf.template.vo.SlideImageStyle;
import com.velrono.protobuf.template.vo.SlideIndicator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DLSlideImageView extends DLRelativeLayout implements ViewVisible, IDLView {
    private static final String TAG = "DLSlideImageView";

    private static final boolean DEBUG = false;
    /**
     * The only message type mHandler handles; each queued copy advances the pager by one page.
     */
    private static final int MSG_WHAT_PLAY_NEXT = 1;

    private DLViewPagerIndicator mIndicator;
    private BaseSlideAdapter mPagerAdapter;

    private DLViewPager mViewPager;

    private boolean mVisible = true;
    private String mName = "";

    /**
     * Starts as an empty list so size checks work before updateData runs; buildData replaces the
     * object rather than filling it.
     */
    private BaseSlideData mData = new SlideImageEleData(new ArrayList<>());
    private AppInfoProvider mAppInfoProvider;
    /**
     * A slide index into mData, not a pager position; it is position modulo the data size.
     */
    private int mCurrentIndex = 0;
    /**
     * The slide count captured in updateData; getExtra uses it as the denominator of the "path"
     * value.
     */
    private int mCount = 0;

    /**
     * Passed to the adapter; a value of 0 or less, with user interaction on, makes showImages
     * start from a far-off middle position.
     */
    private int mLoopCount;
    /**
     * Delay between slides in milliseconds. A value of 0 or less stops sendDelayMsg from
     * scheduling, which turns auto-play off.
     */
    private int mPerImageTimeInterval;
    private boolean mHandleDisplayEvent;
    private boolean mHandleClickEvent;

    /**
     * True only while checkDisplayOnScreen finds the whole view inside the visible rect; it
     * controls when a pending display event fires.
     */
    private boolean mViewVisible;
    private boolean mAutoScrollEnabled = true;
    private boolean mUserInteractionEnabled;
    /**
     * Holds a display event that is waiting for the view to become fully visible; it is cleared
     * after it runs.
     */
    private Runnable mCheckViewVisibleRunnable;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After a page turn the next message waits for the interval plus the pager's animation
            // time, so the pause starts after the slide settles. If showNextImage returns false
            // the chain ends.
            if (msg.what == MSG_WHAT_PLAY_NEXT) {
                boolean next = showNextImage();
                if (next) {
                    int delayTime = mPerImageTimeInterval + (mViewPager == null ? 0 : mViewPager.getAnimDuration());
                    sendDelayMsg(delayTime);
                }
            }
        }
    };

    private ImageProvider mImageProvider;

    public DLSlideImageView(Context context) {
        super(context);

        monitorLifeCycle(context);
    }

    /**
     * Only an Activity context gets callbacks, so with any other context auto-play does not follow
     * pause and resume. The callbacks are registered on the Application, so each filters on its
     * own activity and removes itself when that activity is destroyed.
     */
    private void monitorLifeCycle(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (context == activity) {
                        startAutoScroll();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (context == activity) {
                        stopAutoScroll();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (context == activity) {
                        ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    @Override
    public boolean parseStyle(DLView view, @NonNull LayoutStyle layoutStyle, DLConfig config) {
        removeAllViews();
        mHandler.removeCallbacksAndMessages(null);
        mLoopCount = 0;
        mPerImageTimeInterval = 0;
        mName = layoutStyle.getName();
        mAppInfoProvider = config.getAppInfoProvider();
        mHandleDisplayEvent = false;
        removeOnScrollChangedListener();
        mHandleClickEvent = false;

        if (layoutStyle.hasSlideImageStyle()) {
            SlideImageStyle style = layoutStyle.getSlideImageStyle();
            if (style.hasBaseStyle()) {
                DLViewStyleApplier.applyStyle(view, this, style.getBaseStyle(), config.getImageProvider());
                mDrawingController.parseCornerAndBorder(view, this, style.getBaseStyle());
                mShowComplete = style.getBaseStyle().getShowComplete();
                mDefaultVisibility = UiUtils.getVisibility(style.getBaseStyle().getVisibility());
                BaseLayoutStyle baseStyle = style.getBaseStyle();

                // Only the strings "click" and "display" are recognised. A display event also
                // needs the scroll listener, so visibility can be checked again as the page
                // scrolls.
                if (baseStyle.getEventsCount() > 0) {
                    for (String event : baseStyle.getEventsList()) {
                        if ("click".equals(event)) {
                            mHandleClickEvent = true;
                        } else if ("display".equals(event)) {
                            mHandleDisplayEvent = true;
                            addOnScrollChangedListener();
                        }
                    }
                }

                // The pager is only created when the style has a base style. The other methods
                // that reach mViewPager check that it exists.
                initViewPager(view, style, config.getImageProvider());
            }
        }
        return false;
    }

    /**
     * The pager fills this layout. The seconds value from the style becomes milliseconds, for
     * example 2.5 becomes 2500.
     */
    private void initViewPager(DLView view, @NonNull SlideImageStyle style, ImageProvider imageProvider) {
        mViewPager = new DLViewPager(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mViewPager, params);

        mViewPager.init(getAnimType(style), style.getAnimationDuration());
        mLoopCount = style.getLoopCount();
        mPerImageTimeInterval = (int) (style.getPerImageTimeInterval() * 1000);

        mUserInteractionEnabled = style.getUserInteractionEnabled();
        if (mUserInteractionEnabled) {
            mViewPager.setCanDrag(true);
            // Any touch other than up or cancel removes the pending play message, so the timer
            // does not move a page the user is dragging. Returning false leaves the touch to the
            // pager. Auto-play comes back when the page change listener sees the scroll go idle.
            mViewPager.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
                    stopAutoScroll();
                }
                return false;
            });
        }

        if (style.hasIndicator()) {
            initIndicator(view, style.getIndicator(), imageProvider);
        }
    }

    /**
     * Sizes the indicator to its content and aligns it inside this layout; margins are scaled
     * against the root's refer width. Added after the pager, so it draws on top.
     */
    private void initIndicator(DLView view, @NonNull SlideIndicator indicator, ImageProvider imageProvider) {
        mIndicator = new DLViewPagerIndicator(getContext());
        mIndicator.setStyle(view, indicator, imageProvider);
        mIndicator.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DLViewStyleApplier.setParentAlign(mIndicator, indicator.getParentAlignmentList());
        if (indicator.hasMargin()) {
            DLViewStyleApplier.setMargins(mIndicator, null, indicator.getMargin(), view.getReferWidth());
        }

        addView(mIndicator);
    }

    /**
     * The adapter may hold more pages than slides, so clicks map the page back with a modulo; for
     * example, page 23 of 5 slides becomes slide 3. Code 0 is sent as a click event.
     */
    private void initAdapter(int loopCount, String layoutName, DLView rootView) {
        BaseSlideAdapter adapter = mData.getAdapter(loopCount, rootView, layoutName, mImageProvider, this);
        DLSlideImageView slideView = this;
        adapter.setOnClickListener((view, pos) -> {
            if (mHandleClickEvent) {
                if (mData.getSize() <= 0) {
                    return;
                }
                int realPositon = pos % mData.getSize();
                String layoutData = mName == null ? "" : mName;
                String actionId = layoutData + "." + mData.getId(realPositon);
                // 0 为点击事件
                rootView.onEvent(0, rootView, actionId, slideView.getExtra(mData.getExtra(realPositon)));
            }
        });

        mPagerAdapter = adapter;

        // Removes the old listener before adding a new one, so repeated updateData calls leave
        // exactly one listener on the pager.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                mCurrentIndex = position % mData.getSize();
                slideView.handleDisplayEvent(rootView, mCurrentIndex);
                if (mIndicator != null) {
                    mIndicator.setCurrentPoint(mCurrentIndex);
                }

                if (mPagerAdapter != null) {
                    mPagerAdapter.setCurrentItem(position);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Page 0 gets no onPageSelected call when the adapter is first set, so its display event
        // is queued here.
        handleDisplayEvent(rootView, 0);
    }

    /**
     * Wraps the display event (code 3) in a runnable. It runs at once if the view is already fully
     * visible; otherwise checkDisplayOnScreen runs it later. A newer selection replaces any
     * runnable that has not run yet, so only the latest slide is reported.
     */
    private void handleDisplayEvent(DLView rootView, int index4Data) {
        if (!mHandleDisplayEvent) {
            return;
        }
        if (mData.getSize() <= 0) {
            return;
        }
        mCheckViewVisibleRunnable = new Runnable() {
            @Override
            public void run() {
                if (mData.getSize() <= 0) {
                    return;
                }
                int realPositon = index4Data % mData.getSize();
                String layoutData = mName == null ? "" : mName;
                String actionId = layoutData + "." + mData.getId(realPositon);
                // 3 为展示事件
                rootView.onEvent(3, rootView, actionId, getExtra(mData.getExtra(realPositon)));
                mCheckViewVisibleRunnable = null;
            }
        };

        if (mViewVisible) {
            mCheckViewVisibleRunnable.run();
        }
    }

    private void resetIndicator(int count) {
        if (mIndicator != null) {
            mIndicator.setCount(count);
            mIndicator.resetPoints();
        }
    }

    @Override
    public void updateData(DLView view, LayoutData layoutData, ImageProvider imageProvider) {
        // Empties the current data before checking the input. Data without slide info leaves mData
        // empty and restores the style's default visibility.
        mData.clear();
        if (layoutData != null && layoutData.hasSlideImageInfo()) {
            setVisibility(View.VISIBLE);
            SlideImageInfo slideImageInfo = layoutData.getSlideImageInfo();
            // 更新数据
            mImageProvider = imageProvider;
            buildData(slideImageInfo);
        } else {
            setVisibility(mDefaultVisibility);
        }

        mCount = mData.getSize();

        // Resets to the first slide to match the new adapter, which starts at page 0.
        mCurrentIndex = 0;
        resetIndicator(mCount);

        showImages(view, layoutData == null ? "" : layoutData.getName());
    }

    /**
     * Slide element info comes before the plain element list when both are present. validateTime
     * then runs on the new data with the app info provider.
     */
    private void buildData(SlideImageInfo slideImageInfo) {
        if (slideImageInfo == null) {
            mData = new SlideImageEleData(new ArrayList<>());
            return;
        }
        if (slideImageInfo.getSlideElementInfoCount() > 0) {
            mData = new SlideEleData(slideImageInfo.getSlideElementInfoList());
        } else {
            mData = new SlideImageEleData(slideImageInfo.getElementInfoList());
        }
        mData.validateTime(mAppInfoProvider);
    }

    @Override
    public void updateViewByData(DLView view, LayoutData layoutData) {
        LayoutStyle layoutStyle = mViewData.getLayoutStyle();
        if (layoutStyle != null && layoutStyle.hasSlideImageStyle()) {
            SlideImageStyle style = layoutStyle.getSlideImageStyle();
            if (style.hasBaseStyle()) {
                DLViewStyleApplier.resetViewByBaseLayoutStyle(this, style.getBaseStyle(), view.getReferWidth());
            }
        }

        if (layoutData != null && layoutData.hasDeltaLayoutInfo()) {
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, layoutData.getDeltaLayoutInfo(), view.getReferWidth());
        }
    }

    /**
     * Does nothing until parseStyle has built the pager. In RTL mode the pager is removed while
     * its adapter is set, then added back at index 0, so it stays below the indicator.
     */
    private void showImages(DLView view, String layoutName) {
        if (mViewPager == null) {
            return;
        }
        if (mViewPager.isRtl()) {
            removeView(mViewPager);
        }
        initAdapter(mLoopCount, layoutName, view);
        mViewPager.setAdapter(mPagerAdapter);

        // With endless looping and dragging, the pager starts ten data lengths in. For example,
        // with 4 slides it starts at page 40, which is slide 0, so the user can also swipe
        // backwards.
        if (mUserInteractionEnabled && mLoopCount <= 0) {
            // 无限轮播；默认位置设在第 10 份
            mViewPager.setCurrentItem(mData.getSize() * 10);
        }

        if (mViewPager.isRtl()) {
            addView(mViewPager, 0);
        }

        startLoopShowImages();
    }

    private void startLoopShowImages() {
        sendDelayMsg(mPerImageTimeInterval);
    }

    /**
     * Clearing every pending message first keeps at most one play message in the queue. Nothing is
     * scheduled if the view is hidden, detached or has one page or fewer, or if the delay is 0 or
     * less.
     */
    private void sendDelayMsg(int delayTime) {
        mHandler.removeCallbacksAndMessages(null);
        // 如果不可见，则直接 return
        if (!isVisible()) {
            return;
        }
        if (getParent() == null || mPagerAdapter == null || mPagerAdapter.getCount() <= 1 || delayTime <= 0) {
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_WHAT_PLAY_NEXT;
        mHandler.sendMessageDelayed(message, delayTime);
    }

    /**
     * Returns false at the adapter's last page, which stops the timer chain in handleMessage.
     */
    private boolean showNextImage() {
        // 如果容器未初始化，不做下一步处理
        if (mViewPager == null) {
            return false;
        }
        int next = mViewPager.getCurrentItem() + 1;
        boolean hasNext = next < mPagerAdapter.getCount();
        if (hasNext) {
            mViewPager.setCurrentItem(next);
        }
        return hasNext;
    }

    /**
     * Slide extras are copied only when the view data has layout data. "path" is the 1-based slide
     * and the total; for example, index 2 of 5 slides gives "3/5".
     */
    private Map<String, String> getExtra(Map<String, String> eleExtra) {
        Map<String, String> extra;
        if (getViewData().getLayoutData() != null) {
            extra = new HashMap<>();
            if (eleExtra != null && !eleExtra.isEmpty()) {
                extra.putAll(eleExtra);
            }
        } else {
            extra = new HashMap<>();
        }
        extra.put("path", (mCurrentIndex + 1) + "/" + mCount);
        return extra;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        removeOnScrollChangedListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoopShowImages();
        if (mHandleDisplayEvent) {
            addOnScrollChangedListener();
        }
    }

    /**
     * Turns the style's animation type into the integer code that DLViewPager.init takes. Types
     * not listed give 0. OglFlip and Push also depend on the direction.
     */
    private int getAnimType(SlideImageStyle style) {
        if (style == null) {
            return 0;
        }

        int animType = 0;
        switch (style.getAnimationType()) {
            case MoveIn:
                animType = 5;
                break;
            case Fade:
                animType = 4;
                break;
            case Reveal:
                animType = 6;
                break;
            case OglFlip:
                animType = getFLipAnimType(style.getDirection());
                break;
            case Push:
                animType = getPushAnimType(style.getDirection());
                break;
        }
        return animType;
    }

    /**
     * Directions not listed, and null, give 0.
     */
    private int getPushAnimType(ScrollDirection direction) {
        if (direction == null) {
            return 0;
        }

        int animType = 0;
        switch (direction) {
            case fromLeft:
                animType = 1;
                break;
            case fromTop:
                animType = 2;
                break;
            case fromBottom:
                animType = 3;
                break;
        }
        return animType;
    }

    /**
     * Unlike push, flip codes default to 8 for null and for unlisted directions.
     */
    private int getFLipAnimType(ScrollDirection direction) {
        if (direction == null) {
            return 8;
        }

        int animType = 8;
        switch (direction) {
            case fromLeft:
                animType = 7;
                break;
            case fromTop:
                animType = 9;
                break;
            case fromBottom:
                animType = 10;
                break;
        }
        return animType;
    }

    @Override
    public void show() {
        if (!isVisible()) {
            mVisible = true;
            startLoopShowImages();
        }
    }

    @Override
    public void hide() {
        if (isVisible()) {
            mHandler.removeCallbacksAndMessages(null);
            mVisible = false;
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Removes only play messages, unlike sendDelayMsg, which clears everything on the handler.
     */
    private void stopAutoScroll() {
        mHandler.removeMessages(MSG_WHAT_PLAY_NEXT);
    }

    /**
     * Scheduling still passes through sendDelayMsg, so visibility, attachment and page count still
     * apply.
     */
    private void startAutoScroll() {
        if (!mAutoScrollEnabled) {
            return;
        }
        sendDelayMsg(mPerImageTimeInterval);
    }

    @Override
    public void checkDisplayOnScreen() {
        super.checkDisplayOnScreen();
        Rect rect = getVisibleRect();
        if (rect != null && !rect.isEmpty()) {
            mViewVisible = UiUtils.isViewWholeDisplayOnScreen(this, rect);
            if (mViewVisible) {
                if (mCheckViewVisibleRunnable != null) {
                    mCheckViewVisibleRunnable.run();
                }
            }
        } else {
            mViewVisible = false;
        }
    }

    @Override
    public Rect getVisibleRect() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof RecyclerView) {
                Rect rect = new Rect();
                return ((View) parent).getGlobalVisibleRect(rect) ? rect : null;
            } else if (parent instanceof IDLViewGroup) {
                Rect rect = ((IDLViewGroup) parent).getVisibleRect();
                if (rect != null && !rect.isEmpty()) {
                    return rect;
                }
            }
            if (parent == this.getRootView()) {
                return null;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
