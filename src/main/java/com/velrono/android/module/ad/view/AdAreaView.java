/*
 * Renders one ad area as a vertical stack of group views, one per valid group, and tracks which of
 * them are near or on screen. drawAdArea resets everything and calls addGroupView; with delayed
 * rendering on and no window focus yet, only groups starting within the first screen are added,
 * and onWindowFocusChanged adds the rest later. The scrolling host calls setVisibleRect, then
 * updateGroupViewsVisibility while scrolling and updateGroupViewsVisibleToUser when scrolling
 * stops. Events from group views pass through one proxy to the callback set by
 * setAdGroupViewCallback.
 */
package com.velrono.android.module.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupView;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.AdGroupViewHelper;
import com.velrono.android.module.ad.AdGroupViewLayoutMapper;
import com.velrono.android.module.ad.Playable;
import com.velrono.android.module.ad.controller.AdViewCache;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示一个广告位
 */
public class AdAreaView extends LinearLayout {

    public static final String TAG = "AdAreaView";

    /**
     * Extra pixels added below the visible bottom so images start loading before a group scrolls
     * in; 100 dp, e.g. 300 px at density 3.
     */
    private static final int PRELOAD_OFFSET = (int) (100 * VelronoApplication.SCREEN_DENSITY);

    private AdArea mUiAdArea;
    private LayoutInflater mLayoutInflater = null;

    private AdViewCache<AdGroupView> mViewCache = new AdViewCache<>();
    private List<Pair<AdGroupView, AdGroup>> mGroupViews = new ArrayList<Pair<AdGroupView, AdGroup>>();

    private Rect mVisibleRect;
    private int mTop;
    private int mBottom;
    private AdGroupViewCallback mGroupViewCallback = null;

    /**
     * Single callback handed to every group view, so the outer callback can be set or replaced at
     * any time without touching existing views; events arriving while no outer callback is set are
     * dropped.
     */
    private AdGroupViewCallback mCallbackProxy = new AdGroupViewCallback() {

        @Override
        public void onAdFrameDisplay(AdGroup adGroup, AdFrame frame) {
            if (mGroupViewCallback != null) {
                mGroupViewCallback.onAdFrameDisplay(adGroup, frame);
            }
        }

        @Override
        public void onAdGroupDisplay(AdGroup adGroup) {
            if (mGroupViewCallback != null) {
                mGroupViewCallback.onAdGroupDisplay(adGroup);
            }
        }

        @Override
        public void onRequestDrawable(AdGroup adGroup, AdFrame frame,
                String url, DrawableRequestCallback callback) {
            if (mGroupViewCallback != null) {
                mGroupViewCallback.onRequestDrawable(adGroup, frame, url, callback);
            }
        }

        @Override
        public void onAdFrameClicked(AdGroup adGroup, AdFrame frame) {
            if (mGroupViewCallback != null) {
                mGroupViewCallback.onAdFrameClicked(adGroup, frame);
            }
        }
    };

    /**
     * Sum of the estimated heights from getAdHeight of the groups added so far, reset on each
     * redraw; it drives the first-screen check, not the real measured height.
     */
    private int heightAdded;
    private int startY;

    // 已渲染完成的广告数量
    private int mAddedAdNum;
    // 隐藏到顶部的高度
    private int mVisibleTop;
    // 显示的最后一个像素点
    private int mVisibleBottom;
    // 默认不能延迟渲染面板
    private boolean enableDelayRender;
    // 是否渲染完成所有广告
    private boolean completeDrawing;
    // 首页是否得到焦点
    private boolean hasFocus;
    // 已经上报过统计的广告id集合
    private List<Integer> eventTagedIds = new ArrayList<>();

    // 是否需要图片懒加载
    @Deprecated
    private boolean needDoImageLazyLoad;

    public AdAreaView(Context context) {
        this(context, null);
    }

    public AdAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * 展示广告位
     */
    public void drawAdArea(AdArea area) {

        mUiAdArea = area;

        doDrawAdArea();

    }

    public int getTotalHeight() {
        return heightAdded;
    }

    private void doDrawAdArea() {

        // Each AdGroupView child gets destroyView before removeAllViews detaches it, then list,
        // cache, counters and flag are reset so addGroupView starts from group 0.
        clearGroupView();

        removeAllViews();

        mGroupViews.clear();

        mViewCache.clearCache();

        if (mUiAdArea == null) {
            return;
        }

        if (!TextUtils.isEmpty(mUiAdArea.getBgColor())) {
            setBackgroundColor(Utils.parseColor(mUiAdArea.getBgColor(), "FF"));
        }

        heightAdded = 0;
        mAddedAdNum = 0;
        completeDrawing = false;

        addGroupView(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Only with delayed rendering and only on the first focus event, since hasFocus is set
        // true below. After 16 ms the skipped groups are added with needAddAll true, then the last
        // visible range is reapplied so the new views get a visibility state.
        if (enableDelayRender) {
            if (!hasFocus) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!completeDrawing) {
                            addGroupView(true);

                            updateGroupViewsVisibility(mVisibleTop,
                                    mVisibleBottom);
                        }
                    }
                }, 16);
            }
        }

        hasFocus = true;
    }

    /**
     * Rendering starts at mAddedAdNum, so a second call continues after the groups a first-screen
     * pass already added; needAddAll lifts the first-screen limit.
     */
    private void addGroupView(boolean needAddAll) {

        if (mUiAdArea == null) {
            return;
        }

        List<AdGroup> groups = mUiAdArea.getGroups();

        if (groups == null || groups.size() == 0) {
            return;
        }

        final int groupCount = groups.size();

        if (getContext() instanceof PanoMainCallback) {
            if (((PanoMainCallback) getContext()).hasFocus()) {
                hasFocus = true;
            }
        }

        boolean firstScreenAd = true;

        // firstScreenAd stays true only when delay render is on, no full render was asked for and
        // the window has no focus; completeDrawing then stays false until a later full pass.
        if (!enableDelayRender || needAddAll || hasFocus) {
            completeDrawing = true;
            firstScreenAd = false;
        } else {
            completeDrawing = false;
        }

        // 需要加入第一屏View的广告才会去加载图片
        boolean addInFirstScreen;

        for (int i=mAddedAdNum; i < groupCount; i++) {

            // The first screen is the screen height minus the tab bar height, checked against the
            // height added before group i, so the group crossing the limit is still added.
            // Example: limit 1800, startY 200, groups of 600: groups 0 to 2 are checked at 200,
            // 800 and 1400 and added; group 3 is checked at 2000, so 3 is stored in mAddedAdNum.
            int compareHeight = VelronoApplication.SCREEN_HEIGHT
                    - getContext().getResources().getDimensionPixelOffset(R.dimen.home_panoramic_tab_bar_height);

            if (heightAdded + startY > compareHeight) {
                if (firstScreenAd) {
                    mAddedAdNum = i;
                    return;
                }
                addInFirstScreen = false;
            } else {
                // 经过该步骤，mAddedAdNum则为已经被添加到第一屏的广告数
                if (firstScreenAd && i == groupCount - 1) {
                    // If every group fits, mAddedAdNum moves past the last one so the later full
                    // pass adds nothing twice.
                    mAddedAdNum = i + 1;
                }
                addInFirstScreen = true;
            }

            AdGroup adGroup = groups.get(i);

            // Null or invalid groups, and groups with no layout for their item type, add no view
            // and no height but still use up their index.
            if (adGroup == null || !adGroup.isValid()) {
                continue;
            }

            View groupView = buildGroupView(adGroup);

            if (groupView == null) {
                VelronoLog.d(TAG, "addGroupView: failed to create group view, style = "+ adGroup.getStyle());
                continue;
            }

            AdGroupViewHelper.setupGroupViewWithAdGroup(groupView, adGroup);

            if (groupView instanceof AdGroupView) {

                AdGroupView agv = (AdGroupView) groupView;

                agv.setCallback(mCallbackProxy);
                agv.updateAdGroup(adGroup);

                boolean visible = true;

                // With the deprecated lazy-load flag on, groups below the first screen start
                // hidden and load no image until updateGroupViewsVisibility marks them visible.
                if (needDoImageLazyLoad && !addInFirstScreen) {
                    visible = false;
                }

                agv.setVisibleInWindow(visible);

                if (visible) {
                    agv.displayImage();
                }

                mGroupViews.add(new Pair<AdGroupView, AdGroup>(agv, adGroup));
                mViewCache.putCache(adGroup.getId(), agv);
            }

            if (groupView instanceof Playable) {
                ((Playable) groupView).start();
            }

            heightAdded += getAdHeight(adGroup);

            addView(groupView);
        }
    }

    private View buildGroupView(AdGroup adGroup) {

        if (adGroup == null) {
            return null;
        }

        // The layout comes from the item type, while getAdHeight estimates height from the style;
        // -1 means no layout is mapped and the group is skipped.
        int layoutResId = AdGroupViewLayoutMapper.query(adGroup.getItemType());

        if (layoutResId != -1) {
            View adView = mLayoutInflater.inflate(layoutResId, this, false);
            return adView;
        } else {
            VelronoLog.e(TAG, "buildGroupView: can't create layout type = "+ adGroup.getItemType());
        }

        return null;
    }

    /**
     * Estimates height in pixels before layout, mostly screen width times the gethDw ratio minus
     * the top margin if set. Example for style "1": width 1080, ratio 0.5, padding 0, top margin
     * 20 gives 540 - 20 = 520. Style "10" and style types 2 and 4 fall back to 231, 90 and 47 dp
     * when the ratio is not positive.
     */
    private int getAdHeight(AdGroup adGroup) {
        if (adGroup == null) {
            return 0;
        }

        int adIgHeight = 0;

        String style = adGroup.getStyle();

        if ("1".equals(style)) {
            adIgHeight += ((int)(VelronoApplication.SCREEN_WIDTH * adGroup.gethDw() + adGroup.getPadding()) - (adGroup.getMargin() == null ? 0 : adGroup.getMargin().getTop()));
        } else if ("10".equals(style)) {
            adIgHeight += adGroup.gethDw()>0 ? (int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()):Utils.dip2px(getContext(), 231);
        } else if (adGroup.getStyleType() == 2) {
            adIgHeight += adGroup.gethDw()>0 ? (int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()) - (adGroup.getMargin() == null ? 0 : adGroup.getMargin().getTop()):Utils.dip2px(getContext(), 90);
        } else if (adGroup.getStyleType() == 4) {
            adIgHeight += adGroup.gethDw()>0 ? (int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()) - (adGroup.getMargin() == null ? 0 : adGroup.getMargin().getTop()):Utils.dip2px(getContext(), 47);//去除上边距
        } else if ("71".equals(adGroup.getStyle())){
            adIgHeight += Utils.dip2px(getContext(), 52)-(adGroup.getMargin() == null ? 0 : adGroup.getMargin().getTop());
        }else {
            adIgHeight += ((int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()) - (adGroup.getMargin() == null ? 0 : adGroup.getMargin().getTop()));
        }

        return adIgHeight;
    }


    /**
     * Refreshes images only of views already cached by group id; groups without one, such as those
     * a first-screen pass has not added yet, are skipped and no views are added.
     */
    public void updateImageOnly(AdArea area) {
        VelronoLog.e("adimage", "updateAdGroupImage: area inner");
        mUiAdArea = area;

        if (mUiAdArea == null || mViewCache == null) {
            return;
        }

        List<AdGroup> groups = mUiAdArea.getGroups();

        if (groups == null) {
            return;
        }

        for (AdGroup group : groups) {
            if (group == null) {
                continue;
            }

            AdGroupView view = mViewCache.getViewById(group.getId());

            if (view == null) {
                continue;
            }

            view.updateAdGroupImage(group);

        }
    }

    public boolean hasContent() {
        return getChildCount() > 0;
    }

    public void resume() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Playable) {
                ((Playable) child).start();
            }
        }
    }

    public void pause() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Playable) {
                ((Playable) child).stop();
            }
        }
    }

    public void destroy() {
        clearGroupView();
    }

    private void clearGroupView() {

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof AdGroupView) {
                ((AdGroupView) v).destroyView();
            }
        }
    }

    /**
     * 当滑动停止时候，做一次真实的露出回调
     */
    public void updateGroupViewsVisibleToUser() {

        // Nothing is reported before setVisibleRect gives a non-empty rect. Each call reports
        // every group view lying wholly inside it, so a group still on screen is reported again on
        // the next call.
        if (mVisibleRect == null || mVisibleRect.isEmpty()) {
            return;
        }

        for (int i = 0; i < mGroupViews.size(); i++) {

            Pair<AdGroupView, AdGroup> pair = mGroupViews.get(i);

            boolean isVisibleToUser = UIUtils.isViewWholeDisplayOnScreen(
                    pair.first, mVisibleRect);

            if (isVisibleToUser) {
                mCallbackProxy.onAdGroupDisplay(pair.second);
            }
        }
    }

    /**
     * Both values share coordinates with this view's top, captured into mTop by setVisibleRect,
     * and are stored so the delayed full render can reapply them.
     */
    public void updateGroupViewsVisibility(int distanceTopExceedEdge, int bottom) {
        long b = System.currentTimeMillis();

        mVisibleTop = distanceTopExceedEdge;
        mVisibleBottom = bottom;

        for (int i = 0; i < mGroupViews.size(); i++) {

            Pair<AdGroupView, AdGroup> pair = mGroupViews.get(i);

            // 当前有效的可见区，在原有基础上向下扩大一部分，用于预加载
            int top = distanceTopExceedEdge;
            int newBottom = bottom + PRELOAD_OFFSET;

            Rect rect = pair.first.getBounds();

            // Bounds are offset by this view's top to compare with the window. A group is visible
            // unless its bounds are at or above zero, it ends above the top, or starts below the
            // extended bottom. Example: bottom 1500 plus 300 px gives 1800, so a group starting at
            // 1700 loads its image.
            int vTop = rect.top + mTop;
            int vBottom = rect.bottom + mTop;

            boolean visible = true;

            if (rect.top <= 0 && rect.bottom <= 0 || top > vBottom
                    || newBottom < vTop) {
                visible = false;
            }

            pair.first.setVisibleInWindow(visible);

            if (visible) {
                pair.first.displayImage();
            }
        }

        long e = System.currentTimeMillis();

        VelronoLog.e("adtiming", "time="+ (e - b));
    }

    /**
     * Records this view's current top and bottom for updateGroupViewsVisibility and passes the
     * rect to the group views built so far.
     */
    public void setVisibleRect(Rect rect) {
        mVisibleRect = rect;

        mTop = getTop();
        mBottom = getBottom();

        for (int i = 0; i < mGroupViews.size(); i++) {
            mGroupViews.get(i).first.setVisibleRect(mVisibleRect);
        }
    }

    public void setAdGroupViewCallback(AdGroupViewCallback callback) {
        mGroupViewCallback = callback;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setEnableDelayRender(boolean enable) {
        this.enableDelayRender = enable;
    }

    @Deprecated
    public void setNeedDoImageLazyLoad(boolean needDoImageLazyLoad) {
        this.needDoImageLazyLoad = needDoImageLazyLoad;
    }

}
