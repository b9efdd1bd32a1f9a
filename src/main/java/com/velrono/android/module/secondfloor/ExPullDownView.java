/*
 * A pull-to-refresh container that can also hand off to a "second floor" page through
 * PullUIHandler. Touches go through dispatchTouchEvent into a GestureDetector, whose onScroll
 * calls move. move changes the shared pull offset mPadding and the state machine in mState, and
 * updateView then shifts the header bar and the content children to match. On release, release
 * picks a target, and the Flinger runnable animates mPadding there by calling move with isTouch
 * false on each frame; the refresh and second-floor callbacks fire from those frames. The header
 * bar must stay child 0, and all content children follow it.
 */
package com.velrono.android.module.secondfloor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.view.IPullDownView;
import com.velrono.android.basicarc.ui.view.PullDownArrowRoundView;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Child 0 is always the update bar added in the constructor. Every later child is content, stacked
 * from the top and shifted together. Of the gesture callbacks, only onScroll does any work.
 */
public class ExPullDownView extends FrameLayout implements GestureDetector.OnGestureListener,
        IPullDownView {

    /**
     * How long the auto preview stays open after its 800 ms scroll-in. autoNotice waits
     * DELAY_AUTO_SCROLL + AUTO_NOTICE_TIME = 3800 ms before closing it.
     */
    private static final int AUTO_NOTICE_TIME = 3000;
    public final static String TAG = "ExPullDownView";
    /**
     * Passed to PullUIHandler.onTrigger2ndFloor. PULL means the second floor was reached by
     * dragging past its threshold; CLICK means the user tapped the auto-preview header.
     */
    public final static int TYPE_TO2F_PULL = 0;
    public final static int TYPE_TO2F_CLICK = 1;

    public static final int RESET_SECOND_FLOOR_DELAY = 0;
    /**
     * 关闭状态
     */
    public final static int STATE_CLOSE = 1;

    /**
     * 准备刷新
     */
    public final static int STATE_OPEN = 2;

    /**
     * 释放刷新
     */
    public final static int STATE_OPEN_RELEASE = 3;

    /**
     * 最幵状态
     */
    public final static int STATE_OPEN_MAX = 4;

    /**
     * 最幵放手
     */
    public final static int STATE_OPEN_MAX_RELEASE = 5;

    /**
     * 执行刷新
     */
    public final static int STATE_UPDATE = 6;

    /**
     * 执行刷新松手后开幕
     */
    public final static int STATE_UPDATE_SCROLL = 7;

    /**
     * 最幵状态2f
     */
    public final static int STATE_OPEN_MAX_2DN = 8;

    /**
     * 最幵放手2f
     */
    public final static int STATE_OPEN_MAX_2DN_RELEASE = 9;

    /**
     * 进入2楼中
     */
    public final static int STATE_OPEN_MAX_2DN_IDEL = 10;

    /**
     * 预览
     */
    public final static int STATE_PREVIEW_2DN_IDEL = 11;

    /**
     * 默认下拉刷新成功后，停留时间
     */
    private static final int UPDATE_TIME_MIN = 2000;//2s
    /**
     * 是否为自动滑动
     */
    private boolean mIsAutoScroller;
    /**
     * Down时的MotionEvent
     */
    private MotionEvent mCurrentDownEvent;
    /**
     * Gets every touch while pulling is enabled. This view is its listener, and only onScroll
     * feeds a pull step into move.
     */
    private GestureDetector mDetector = new GestureDetector(this);
    /**
     * 滑动控制对象
     */
    private Flinger mFlinger = new Flinger();
    /**
     * 下拉刷新时气泡的动画对象
     */
    private PullDownArrowRoundView mArrow;
    /**
     * 下拉刷新时气泡的箭头Drawable
     */
    protected Drawable mUpArrow;
    /**
     * 下拉刷新时气泡的箭头Drawable
     */
    protected Drawable mDownArrow;
    /**
     * 页面滑动距离
     */
    private int mPadding;
    /**
     * Always one of the STATE_ constants, and it changes together with mPadding. mPadding is never
     * positive, and its magnitude is the current pull distance in pixels.
     */
    private int mState = STATE_CLOSE;
    /**
     * 下拉刷新布局
     */
    private View mUpdateBar;
    /**
     * 下拉刷新的ProgressBar
     */
    private ProgressBar mProgressBar;
    /**
     * 下拉刷新的提示
     */
    private TangFontTextView mTvTitle;
    /**
     * 下拉刷新的广告图
     */
    private ImageView mIvAd;
    /**
     * pd二楼下拉view滑动时的遮罩
     */
    private View mMaskView;
    private View mLoadingLayout;
    /**
     * May be null, and every callback is guarded. Without it, a refresh neither stamps
     * mUpdateStartTime nor notifies anyone, and triggerStart2F skips its delayed reset.
     */
    private PullUIHandler mPullUIHandler;
    private ImageView mIvPd;
    /**
     * Holds the thresholds, strings, colors, mode and enabled flag. updateConfig replaces it as a
     * whole.
     */
    private ExPullDownConfig mExPullDownConfig;
    /**
     * Set when a refresh fires from a released pull. resetWithMinDelay measures elapsed time from
     * it, and reset sets it back to 0.
     */
    private long mUpdateStartTime;
    /**
     * Durations in ms: the scroll-in of the auto preview, the drop into the second floor after a
     * pull release, and the same drop after a tap on the preview.
     */
    private static final int DELAY_AUTO_SCROLL = 800;
    private static final int DELAY_AUTO_SCROLL_DROP = 2000;
    private static final int DELAY_AUTO_SCROLL_DROP_CLICK = 2000;

    /**
     * init must run first because it loads mDownArrow, which addUpdateBar sets on the arrow.
     * Adding the bar here makes it child 0, ahead of any content child.
     */
    public ExPullDownView(Context context) {
        super(context);
        init();
        addUpdateBar();
    }

    /**
     * Uses the same order as the one-argument constructor. Children declared in XML are added
     * after construction, so they come after the bar.
     */
    public ExPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        addUpdateBar();
    }

    /**
     * Starts with a default config, so the thresholds and mode are those of new ExPullDownConfig()
     * until updateConfig is called.
     */
    private void init() {
        mExPullDownConfig = new ExPullDownConfig();
        setDrawingCacheEnabled(false);
        setBackgroundDrawable(null);
        setClipChildren(false);
        mDetector.setIsLongpressEnabled(true);
        initArrow();
    }

    private void initArrow() {
        mUpArrow = getResources().getDrawable(R.drawable.pull_up_icon);
        mDownArrow = getResources().getDrawable(R.drawable.pull_down_icon);
    }

    /**
     * Returns the first child after the update bar, or null if no content child has been added
     * yet.
     */
    protected View getContentView() {
        return getChildAt(1);
    }

    public void setUpdateHandle(PullUIHandler pullUIHandler) {
        this.mPullUIHandler = pullUIHandler;
    }

    /**
     * The header is inflated without a parent, so its root layout_ attributes are dropped and
     * addView supplies default params. findViewById on this view reaches ids inside the bar
     * because the bar is already a child by then.
     */
    protected void addUpdateBar() {
        mUpdateBar = LayoutInflater.from(getContext()).inflate(
                R.layout.view_ex_pulldown, null);
        mUpdateBar.setVisibility(GONE);
        addView(mUpdateBar);
        mIvPd = (ImageView) findViewById(R.id.pull_down_image);
        mArrow = (PullDownArrowRoundView) mUpdateBar.findViewById(R.id.iv_arrow);
        mArrow.setImageDrawable(mDownArrow);
        mProgressBar = (ProgressBar) mUpdateBar.findViewById(R.id.pb_loading);
        mTvTitle = (TangFontTextView) findViewById(R.id.tv_title);
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
        mMaskView = findViewById(R.id.mask_view);
        mLoadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When pulling is enabled, this view always returns true and controls what the children
     * receive. During a refresh they get events as usual; while the header is pulled and the
     * content is displaced, they get a cancel instead. When pulling is disabled, it only ends any
     * open pull on up or cancel and passes events through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mExPullDownConfig.getPullDownConfig().isPdEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mState == STATE_PREVIEW_2DN_IDEL) {
                    // In the preview state, a tap opens the second floor only inside the exposed
                    // header: above the content's top (-mPadding) and within the preview height.
                    // With mPadding -300 and a preview height of 300, a down at y 120 qualifies,
                    // and the event is consumed.
                    if (event.getY() < -mPadding && event.getY() < mExPullDownConfig.getPreview2ndHeight()) {
                        onAutoNoticeClick();
                        return true;
                    }
                }
            }
            // While the Flinger animates, every event is swallowed so a drag cannot fight the
            // animation.
            if (mIsAutoScroller) {
                return true;
            }
            boolean ret = mDetector.onTouchEvent(event);
            int action = event.getAction();
            // Lifting a second finger also ends the pull. ret becomes true whenever the header was
            // pulled at release.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_POINTER_2_UP) {
                ret = release();
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mCurrentDownEvent != null) {
                        mCurrentDownEvent.recycle();
                    }
                    // A copy is kept because the framework recycles the original event; the
                    // previous copy is recycled first.
                    mCurrentDownEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Covers a gesture whose down this view did not see, so ACTION_UP below still
                    // has a start point.
                    if (mCurrentDownEvent == null) {
                        mCurrentDownEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // During a refresh, an up after more than 10 px of travel (2 * |deltaY| > 20)
                    // becomes a cancel, so children do not treat the drag as a click. A 12 px move
                    // gives 24 and cancels; an 8 px move gives 16 and passes.
                    if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
                        float deltaY = MotionEventCompat
                                .getY(event, 0) - mCurrentDownEvent.getY();
                        float distance = 2f * Math.abs(deltaY);
                        if (distance > 20) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    break;
            }
            // During a refresh, children keep receiving events, so the content can still scroll
            // while the header shows.
            if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
                updateView();
                return super.dispatchTouchEvent(event);
            }
            // While a pull is under way the content has been shifted down. If its top is not 0,
            // children get a cancel instead of the real event, so they neither scroll nor click
            // while the header follows the finger.
            if (ret || mState == STATE_OPEN || mState == STATE_OPEN_MAX || mState == STATE_OPEN_MAX_RELEASE
                    || mState == STATE_OPEN_RELEASE || mState == STATE_OPEN_MAX_2DN || mState == STATE_OPEN_MAX_2DN_RELEASE) {
                if (getFirstVisibleChildTop() != 0) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                    updateView();
                    return true;
                }
            }
            // Otherwise the event reaches the children, but this view still claims it by returning
            // true.
            updateView();
            super.dispatchTouchEvent(event);
            return true;
        } else {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                release();
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Runs at the end of a touch. With nothing pulled it returns false; otherwise it returns true
     * and picks a target by state. Short pulls close, pulls past the refresh height settle at that
     * height, and pulls past the second-floor height drop away. Other states leave mPadding as it
     * is.
     */
    private boolean release() {
        if (mPadding < 0) {
            switch (mState) {
                case STATE_OPEN:
                case STATE_OPEN_RELEASE:
                case STATE_PREVIEW_2DN_IDEL:
                    // A pull below the refresh height is marked OPEN_RELEASE, so move switches to
                    // CLOSE once the animation reaches 0. In the preview state at or past that
                    // height, the state is kept and the header still closes.
                    if (Math.abs(mPadding) < mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                        mState = STATE_OPEN_RELEASE;
                        onStatusChanged(mState);
                    }
                    scrollToClose();
                    break;
                case STATE_OPEN_MAX:
                case STATE_OPEN_MAX_RELEASE:
                    // move's non-touch branch turns this release state into STATE_UPDATE on the
                    // first animation frame, which fires onTriggerUpdate.
                    mState = STATE_OPEN_MAX_RELEASE;
                    onStatusChanged(mState);
                    scrollToUpdate();
                    break;
                case STATE_OPEN_MAX_2DN:
                case STATE_OPEN_MAX_2DN_RELEASE:
                    // Likewise, the first frame of the drop animation moves this to
                    // STATE_OPEN_MAX_2DN_IDEL and calls triggerStart2F.
                    mState = STATE_OPEN_MAX_2DN_RELEASE;
                    onStatusChanged(mState);
                    scrollToDropDown();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Drops the header away over 2000 ms and schedules the reset for the same moment, reporting
     * TYPE_TO2F_CLICK.
     */
    private void onAutoNoticeClick() {
        scrollToDropDown(DELAY_AUTO_SCROLL_DROP_CLICK);
        triggerStart2F(TYPE_TO2F_CLICK, DELAY_AUTO_SCROLL_DROP_CLICK);
    }

    /**
     * Notifies the handler, then closes the view after delay ms. By then mPadding is still at the
     * drop target, so reset animates it back to 0. Without a handler nothing happens, not even the
     * reset.
     */
    private void triggerStart2F(int type, long delay) {
        if (mPullUIHandler != null) {
            mPullUIHandler.onTrigger2ndFloor(type);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            }, delay);
        }
    }

    /**
     * Flinger changes mPadding by exactly the given distance, so this ends at
     * -triggerUpdateHeight. From -200 with a height of 120, the distance is 80 and mPadding
     * settles at -120.
     */
    private void scrollToUpdate() {
        mFlinger.startUsingDistance(-mPadding - mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight(), 300);
    }

    /**
     * A distance of -mPadding brings mPadding to 0 in 300 ms.
     */
    private void scrollToClose() {
        mFlinger.startUsingDistance(-mPadding, 300);
    }

    private void scrollToDropDown() {
        scrollToDropDown(DELAY_AUTO_SCROLL_DROP);
    }

    /**
     * The target mPadding is -(ad image height + SCREEN_HEIGHT). Subtracting the current mPadding
     * makes the animation end there whatever the starting pull.
     */
    private void scrollToDropDown(int duration) {
        int distance = -(mIvAd.getHeight() + VelronoApplication.SCREEN_HEIGHT) - mPadding;
        mFlinger.startUsingDistance(distance, duration);
    }

    /**
     * The distance is relative to the current mPadding, so from a closed view it ends at
     * -preview2ndHeight after 800 ms.
     */
    private void scrollToAutoNotice() {
        mFlinger.startUsingDistance(-mExPullDownConfig.getPreview2ndHeight(), DELAY_AUTO_SCROLL);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * distanceY is the previous y minus the current y, so a finger moving down gives a negative
     * value. Downward moves are halved, so moving 40 px down lowers mPadding by 20. Upward moves
     * are not halved, so the header goes back at finger speed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (distanceY < 0) {
            distanceY = (float) (.5 * distanceY);
        }
        View contentView = getChildAt(1);
        if (contentView == null) {
            return false;
        }
        // isTop starts from the content view's own top. List types then replace it with whether
        // their first item is at position 0 and flush with the top.
        boolean isTop = false;
        if (contentView.getTop() == 0) {
            isTop = true;
        }
        if (contentView instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) contentView;
            isTop = adapterView.getFirstVisiblePosition() == 0;
            // The first child's top is checked together with the position, so the list is only at
            // the top when that child is flush with it.
            if (adapterView.getChildCount() > 0) {
                isTop = isTop && adapterView.getChildAt(0).getTop() == 0;
            }
        } else if (contentView instanceof RecyclerView) {
            // Only the two layout managers below are checked. With any other manager, isTop keeps
            // the value taken from contentView.getTop().
            RecyclerView recyclerView = (RecyclerView) contentView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Cleared first, so an empty list or a first visible position other than 0 counts
                // as not at the top.
                isTop = false;
                if (firstVisibleItemPosition == 0) {
                    if (linearLayoutManager.getChildCount() > 0) {
                        isTop = linearLayoutManager.getChildAt(0).getTop() == 0;
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int firstVisibleIndex = Utils.getFirstVisibleIndex(staggeredGridLayoutManager);
                isTop = false;
                if (firstVisibleIndex == 0) {
                    if (recyclerView.getChildCount() > 0) {
                        isTop = recyclerView.getChildAt(0).getTop() == 0;
                    }
                }
            }

        }
        // A pull starts only when dragging down at the top. Once mPadding is negative, every
        // scroll in either direction goes to move, so the header can be pushed back.
        if (distanceY < 0 && isTop || mPadding < 0) {
            return move(distanceY, true);
        } else {
            return false;
        }
    }

    /**
     * Applies one step to mPadding and updates mState, and always returns true. isTouch is true
     * from onScroll and false from Flinger frames. The non-touch branch handles only animation
     * endpoints and triggers; the touch branch recomputes the state from the thresholds.
     */
    private boolean move(float distanceY, boolean isTouch) {
        // While refreshing, further downward drags are ignored, and the first upward touch drag
        // switches to UPDATE_SCROLL.
        if (mState == STATE_UPDATE) {
            if (distanceY < 0) {
                return true;
            }
            if (isTouch) {
                mState = STATE_UPDATE_SCROLL;
                onStatusChanged(mState);
            }
        }
        // In UPDATE_SCROLL, a downward drag is blocked once the header is at the refresh height.
        // The header can be pushed up but not pulled past where it rests.
        if (mState == STATE_UPDATE_SCROLL) {
            if (distanceY < 0
                    && -mPadding >= mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                return true;
            }
        }
        // Clamped so the content never moves above its rest position; mPadding stays at or below
        // 0.
        mPadding += distanceY;
        if (mPadding > 0)
            mPadding = 0;
        if (!isTouch) {
            // The first animation frame after a release past the refresh height starts the
            // refresh. The callback and the time stamp happen only when a handler is set.
            if (mState == STATE_OPEN_MAX_RELEASE) {
                mState = STATE_UPDATE;
                onStatusChanged(mState);
                if (mPullUIHandler != null) {
                    mUpdateStartTime = System.currentTimeMillis();
                    mPullUIHandler.onTriggerUpdate();
                }
            } else if (mState == STATE_UPDATE && mPadding == 0) {
                mState = STATE_CLOSE;
                onStatusChanged(mState);
            } else if (mState == STATE_OPEN_RELEASE && mPadding == 0) {
                mState = STATE_CLOSE;
                onStatusChanged(mState);
            } else if (mState == STATE_UPDATE_SCROLL && mPadding == 0) {
                mState = STATE_CLOSE;
                onStatusChanged(mState);
            } else if (mState == STATE_OPEN_MAX_2DN_RELEASE) {
                mState = STATE_OPEN_MAX_2DN_IDEL;
                onStatusChanged(mState);
                triggerStart2F(TYPE_TO2F_PULL, DELAY_AUTO_SCROLL_DROP);
            } else if (mState == STATE_OPEN_MAX_2DN_IDEL && mPadding == 0) {
                mState = STATE_CLOSE;
                onStatusChanged(mState);
            }
            invalidate();
            return true;
        }
        switch (mState) {
            case STATE_CLOSE:
                // Any pull opens the header. In the common mode, the arrow replaces the progress
                // bar.
                if (mPadding < 0) {
                    mState = STATE_OPEN;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                }

                break;
            case STATE_OPEN:
                if (isPdMode()) {
                    Rect r = new Rect();
                    mArrow.getLocalVisibleRect(r);
                    // Arrow progress is the pull, minus the part of the arrow clipped at its top,
                    // as a share of the refresh height in degrees. A pull of 60 with r.top 0 and a
                    // height of 120 gives 180.
                    int angle = (int) ((Math.abs(mPadding) - r.top) / (double) mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() * 360);
                    mArrow.setProgress(angle);
                }
                // The second-floor threshold is tested first, so in that mode a pull past both
                // heights goes to OPEN_MAX_2DN rather than OPEN_MAX.
                if (Math.abs(mPadding) >= mExPullDownConfig.getTrigger2ndFloorHeight() && isSecondFloorMode()) {
                    mState = STATE_OPEN_MAX_2DN;
                    onStatusChanged(mState);
                } else if (Math.abs(mPadding) >= mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                    mState = STATE_OPEN_MAX;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                } else if (mPadding == 0) {
                    mState = STATE_CLOSE;
                    onStatusChanged(mState);
                }
                break;
            case STATE_OPEN_MAX:
            case STATE_OPEN_MAX_2DN:
                if (isPdMode()) {
                    mArrow.setProgress(360);
                }
                if (Math.abs(mPadding) >= mExPullDownConfig.getTrigger2ndFloorHeight() && isSecondFloorMode()) {
                    mState = STATE_OPEN_MAX_2DN;
                    onStatusChanged(mState);
                } else if (Math.abs(mPadding) >= mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                    mState = STATE_OPEN_MAX;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                } else if (Math.abs(mPadding) < mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                    mState = STATE_OPEN;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                }
                break;
            case STATE_OPEN_RELEASE:
            case STATE_OPEN_MAX_RELEASE:
            case STATE_OPEN_MAX_2DN_RELEASE:
            case STATE_PREVIEW_2DN_IDEL:
                // Past the second-floor height, the preview becomes OPEN_MAX_2DN, so a release
                // there enters the second floor. The other release states jump straight to
                // OPEN_MAX_2DN_IDEL.
                if (Math.abs(mPadding) >= mExPullDownConfig.getTrigger2ndFloorHeight() && isSecondFloorMode()) {
                    if (mState == STATE_PREVIEW_2DN_IDEL) {
                        mState = STATE_OPEN_MAX_2DN;
                    } else {
                        mState = STATE_OPEN_MAX_2DN_IDEL;
                    }
                    onStatusChanged(mState);
                } else if (Math.abs(mPadding) >= mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                    mState = STATE_OPEN_MAX;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                } else if (Math.abs(mPadding) < mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight()) {
                    mState = STATE_OPEN;
                    onStatusChanged(mState);
                    if (isPdMode()) {
                        mProgressBar.setVisibility(GONE);
                        mArrow.setVisibility(VISIBLE);
                    }
                } else if (mPadding == 0) {
                    mState = STATE_CLOSE;
                    onStatusChanged(mState);
                }

                invalidate();
                return true;
            case STATE_UPDATE:
            case STATE_OPEN_MAX_2DN_IDEL:
                if (mPadding == 0) {
                    mState = STATE_CLOSE;
                    onStatusChanged(mState);
                }
                invalidate();
                return true;
        }
        return true;
    }

    private boolean isSecondFloorMode() {
        return mExPullDownConfig.getPdMode() == ExPullDownConfig.PD_MODE_2ND_FLOOR;
    }

    /**
     * Arrow and progress-bar changes happen only in this mode. A mode that is neither this nor the
     * second floor gets neither those changes nor the second-floor threshold.
     */
    private boolean isPdMode() {
        return mExPullDownConfig.getPdMode() == ExPullDownConfig.PD_MDOE_COMMON;
    }

    /**
     * Brings the children in line with mPadding and mState without a new layout pass. Content is
     * moved so the first visible child's top equals -mPadding, and the bar's top sits
     * triggerUpdateHeight above that edge. With mPadding -200 and a height of 120, content starts
     * at 200 and the bar at 80. It also sets the title for the state and reports -mPadding to the
     * handler.
     */
    private void updateView() {
        View view = mUpdateBar;
        switch (mState) {
            case STATE_CLOSE:
                if (view.getVisibility() != GONE) {
                    view.setVisibility(GONE);
                }
                // Closed: content moves back so the first visible child's top is 0.
                int offset = -getFirstVisibleChildTop();
                offsetAllChild(offset);
                break;
            case STATE_OPEN:
            case STATE_OPEN_RELEASE:
                view.requestLayout();
                // offsetTopAndBottom is relative, so the shift is the target minus the current
                // top. With mPadding -80 and a current top of 50, the children move by 30.
                int offset2 = -mPadding - getFirstVisibleChildTop();
                offsetAllChild(offset2);
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }
                int top = view.getTop();
                view.offsetTopAndBottom(-mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() - mPadding
                        - top);
                mTvTitle.setText(mExPullDownConfig.getDropDownStr());
                break;
            case STATE_OPEN_MAX:
            case STATE_OPEN_MAX_RELEASE:
                view.requestLayout();
                int offset1 = -mPadding - getFirstVisibleChildTop();
                offsetAllChild(offset1);
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }
                int top1 = view.getTop();
                view.offsetTopAndBottom(-mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() - mPadding
                        - top1);
                mTvTitle.setText(mExPullDownConfig.getDropDownContinueStr());
                break;
            case STATE_UPDATE:
            case STATE_UPDATE_SCROLL:
                view.requestLayout();
                int offset3 = -mPadding - getFirstVisibleChildTop();
                offsetAllChild(offset3);
                int top2 = view.getTop();
                // In the common mode, a refresh shows the progress bar in place of the arrow.
                if (isPdMode()) {
                    if (mProgressBar.getVisibility() != VISIBLE) {
                        mProgressBar.setVisibility(VISIBLE);
                    }
                    if (mArrow.getVisibility() != GONE) {
                        mArrow.setVisibility(GONE);
                    }
                }
                mTvTitle.setText(mExPullDownConfig.getDoingUpdateStr());
                view.offsetTopAndBottom(-mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() - mPadding
                        - top2);
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }
                break;
            case STATE_OPEN_MAX_2DN:
            case STATE_OPEN_MAX_2DN_RELEASE:
            case STATE_OPEN_MAX_2DN_IDEL:
                view.requestLayout();
                int offset4 = -mPadding - getFirstVisibleChildTop();
                offsetAllChild(offset4);
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }
                int top3 = view.getTop();
                view.offsetTopAndBottom(-mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() - mPadding
                        - top3);
                if (mState == STATE_OPEN_MAX_2DN_RELEASE) {
                    mTvTitle.setText(mExPullDownConfig.getEnter2FStr());
                } else {
                    mTvTitle.setText(mExPullDownConfig.getReleaseStr());
                }
                break;
            case STATE_PREVIEW_2DN_IDEL:
                view.requestLayout();
                int offset5 = -mPadding - getFirstVisibleChildTop();
                offsetAllChild(offset5);
                int top4 = view.getTop();
                view.offsetTopAndBottom(-mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight() - mPadding
                        - top4);
                if (view.getVisibility() != VISIBLE) {
                    view.setVisibility(VISIBLE);
                }
                mTvTitle.setText(mExPullDownConfig.getAutoNoticeStr());
                break;
        }
        mTvTitle.requestLayout();
        if (mPullUIHandler != null) {
            //请注意负数和正数的关系
            mPullUIHandler.onOffsetChanged(-mPadding);
        }
    }

    /**
     * Index 0 is the bar and is skipped, as are GONE children, matching what onLayout places.
     */
    private void offsetAllChild(int offset) {
        int childCount = getChildCount();
        for (int i = 1; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                childAt.offsetTopAndBottom(offset);
            }
        }
    }

    /**
     * Returns 0 when no content child is visible.
     */
    private int getFirstVisibleChildTop() {
        int childCount = getChildCount();
        for (int i = 1; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                int top = childAt.getTop();
                return top;
            }
        }
        return 0;
    }

    /**
     * Lays the bar from 0 to the pull distance and stacks each visible content child below it at
     * its measured size, starting at -mPadding. FrameLayout gravity and margins are not applied. A
     * relayout therefore keeps the pulled position that updateView set by offsets.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        mUpdateBar.layout(0, 0, getMeasuredWidth(), -mPadding);
        int nextLayoutTop = -mPadding;
        int childCount = getChildCount();
        for (int i = 1; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                childAt.layout(0, nextLayoutTop, measuredWidth, nextLayoutTop + measuredHeight);
                nextLayoutTop += measuredHeight;
            }
        }
    }

    /**
     * If the header is pulled, it closes by animation, and move switches to CLOSE at 0 for the
     * states it handles there. If mPadding is already 0, the state is set at once.
     */
    public void reset() {
        if (mPadding != 0) {
            scrollToClose();
        } else {
            mState = STATE_CLOSE;
            onStatusChanged(mState);
        }
        mArrow.clearAnimation();
        mUpdateStartTime = 0;
    }

    /**
     * 保证刷新时间不小于2秒
     */
    public void resetWithMinDelay() {
        // Only acts during a refresh. If the refresh started 500 ms ago, the reset is posted for
        // 1500 ms later; past 2000 ms it runs now. If mUpdateStartTime is still 0, the elapsed
        // time is the full clock value, so reset runs at once.
        if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
            long time = System.currentTimeMillis() - mUpdateStartTime;
            if (time > UPDATE_TIME_MIN) {
                reset();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                }, UPDATE_TIME_MIN - time);
            }
        }
    }

    /**
     * Shows the header at rest in the refreshing state without a drag or an animation. It neither
     * calls onTriggerUpdate nor stamps mUpdateStartTime, and the view only moves when the posted
     * updateView runs.
     */
    public void update() {
        mPadding = -mExPullDownConfig.getPullDownConfig().getTriggerUpdateHeight();
        mState = STATE_UPDATE_SCROLL;
        onStatusChanged(mState);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        }, 10);
    }

    /**
     * Animates mPadding by a distance over a duration using a Scroller along x. Each frame runs
     * move and updateView and is posted on this view's message queue.
     */
    private class Flinger implements Runnable {
        private int mLastFlingX;
        private Scroller mScroller;
        private boolean mIsStart;

        public Flinger() {
            mScroller = new Scroller(getContext());
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        /**
         * The Scroller runs from 0 to -distance, and each frame passes lastX - currX to move, so
         * the steps add up to distance. For 150 over 300 ms, x goes from 0 to -150 and mPadding
         * rises by 150 in total. A zero distance becomes -1 so the scroll has a nonzero span, and
         * removeCallbacks stops any running animation first.
         */
        public void startUsingDistance(int distance, int duration) {
            if (distance == 0) {
                distance--;
            }
            startCommon();
            mLastFlingX = 0;
            mScroller.startScroll(0, 0, -distance, 0, duration);
            mIsAutoScroller = true;
            post(this);
        }

        @Override
        public void run() {
            Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            // Positive while x falls, so for a positive distance mPadding grows toward 0.
            int delta = mLastFlingX - x;
            move(delta, false);
            updateView();
            if (more) {
                mLastFlingX = x;
                post(this);
            } else {
                // The last frame clears the flag, so dispatchTouchEvent accepts touches again.
                mIsAutoScroller = false;
                removeCallbacks(this);
            }
        }
    }

    /**
     * 自动下拉预览二楼，到时仍处于预览状态则收起
     */
    public void autoNotice() {

        // The state is set directly, without onStatusChanged. The Flinger frames leave PREVIEW as
        // it is because move's non-touch branch has no case for it. A drag past the thresholds
        // moves the state out of PREVIEW, and then the delayed check does not close the view.
        mState = STATE_PREVIEW_2DN_IDEL;
        scrollToAutoNotice();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PREVIEW_2DN_IDEL) {
                    reset();
                }
            }
        }, DELAY_AUTO_SCROLL + AUTO_NOTICE_TIME);
    }

    @Override
    public void setEnable(boolean isEnable) {
        // The flag lives in the config, so a later updateConfig replaces it with the new config's
        // value.
        mExPullDownConfig.getPullDownConfig().setPdEnabled(isEnable);
        invalidate();
    }

    public boolean isEnable() {
        return mExPullDownConfig.getPullDownConfig().isPdEnabled();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Affects only the arrow, and only in the common mode: the down arrow for CLOSE and OPEN, the
     * up arrow for OPEN_MAX. Every other state keeps the current image.
     */
    private void onStatusChanged(int status) {

        switch (status) {
            case STATE_CLOSE:
                if (isPdMode()) {

                    mArrow.setImageDrawable(mDownArrow);
                }
                break;
            case STATE_OPEN:
                if (isPdMode()) {
                    mArrow.setImageDrawable(mDownArrow);
                }
                break;
            case STATE_OPEN_MAX:
                if (isPdMode()) {
                    mArrow.setImageDrawable(mUpArrow);
                }
                break;
        }
    }

    /**
     * Any mode other than the second floor gets the common-mode UI. New thresholds and strings
     * take effect on the next move or updateView.
     */
    public void updateConfig(@NonNull ExPullDownConfig exPullDownConfig) {
        mExPullDownConfig = exPullDownConfig;
        if (isSecondFloorMode()) {
            updateSecondFloorUI();
        } else {
            updatePdUI();
        }
    }

    private void updatePdUI() {
        mIvAd.setVisibility(GONE);
        mIvPd.setVisibility(VISIBLE);
        mMaskView.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        try {
            // If the GIF cannot be read, the previous image stays and only the stack trace is
            // printed.
            GifDrawable gif = new GifDrawable(getResources(), R.drawable.pull_down_anim);
            mIvPd.setImageDrawable(gif);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTvTitle.setTextColor(0xff666666);
        mUpdateBar.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updateSecondFloorUI() {
        mIvAd.setVisibility(VISIBLE);
        mIvPd.setVisibility(GONE);
        mMaskView.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mTvTitle.setTextColor(mExPullDownConfig.getTextColor());
        // Falls back to transparent when no gradient can be built from the config color.
        Drawable drawable = Utils.getDrawableWithGradientColor(mExPullDownConfig.getBgColor());
        if (drawable == null) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        mUpdateBar.setBackgroundDrawable(drawable);
        ImageUtil.with(getContext()).loadImage(mExPullDownConfig.getAdImage(), new ImageListener() {
            @Override
            public void onStart(ImageJob job) {

            }

            @Override
            public void onSuccess(ImageData result, ImageJob job, boolean needRequestLayout) {
                result.displayContent(mIvAd, null, needRequestLayout);
                if (result.getDrawable() != null) {
                    // Scales the ad to screen width and keeps its aspect ratio: an 800x400 image
                    // on a 1080 px wide screen gets a height of 540. Zero sizes are skipped so the
                    // division never sees 0. The ad height also sets how far scrollToDropDown
                    // drops.
                    int w = result.getDrawable().getIntrinsicWidth();
                    int h = result.getDrawable().getIntrinsicHeight();
                    if (w > 0 && h > 0) {
                        ViewGroup.LayoutParams layoutParams = mIvAd.getLayoutParams();
                        layoutParams.width = VelronoApplication.SCREEN_WIDTH;
                        layoutParams.height = VelronoApplication.SCREEN_WIDTH * h / w;
                        mIvAd.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {

            }
        });
    }

    public int getPdMode() {
        return mExPullDownConfig.getPdMode();
    }

    /**
     * onOffsetChanged gets -mPadding after each updateView. onTriggerUpdate fires when a pull
     * released past the refresh height starts settling. onTrigger2ndFloor gets TYPE_TO2F_PULL or
     * TYPE_TO2F_CLICK.
     */
    public interface PullUIHandler {
        /**
         * 该方法的offset仅用于UI滑动变化
         *
         * @param offset 当前下拉的距离，不小于0
         */
        void onOffsetChanged(int offset);

        void onTriggerUpdate();

        void onTrigger2ndFloor(int type);
    }

}
