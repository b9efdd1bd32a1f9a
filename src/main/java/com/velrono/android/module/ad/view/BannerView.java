/*
 * Shows a group of ad frames as a horizontally paging, auto-advancing banner sized from the screen
 * width, with a page indicator, a fallback background image and an optional bottom arc image.
 * onUpdate, or updateView, which first builds an AdGroup from a BannerList, filters the frames
 * into banners and keeps the frame on screen in place when the height/width ratio is unchanged. It
 * then feeds the adapter and rebuilds the indicator. A page-change listener tracks
 * bannerCurrentItem, loads the next bitmap, logs a display event once per ad id and re-arms a
 * 4-second handler post that calls changeItem. Auto-play depends on both isAutoRunning and that
 * post, and onPause stops it before each data swap so no pending advance fires mid-update.
 */
package com.velrono.android.module.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.ui.adapter.BannerAdapter;
import com.velrono.android.basicarc.ui.view.HorizentalMoveTouchLayout;
import com.velrono.android.basicarc.ui.view.ViewPagerIndicator;
import com.velrono.android.basicarc.util.ModelAdapter;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.banner.BannerViewPager;
import com.velrono.android.module.ad.controller.AdDisplayController;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AutoPlayDelegate so BannerViewPager can switch auto-play on and off through
 * autoPlayAction. When isCanInterceptParentEvent is true, each touch event also asks the parent
 * not to intercept.
 */
public class BannerView extends HorizentalMoveTouchLayout implements BannerViewPager.AutoPlayDelegate {
    /**
     * Delay between automatic page advances, 4000 ms; every place that arms animateViewPager uses
     * it.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 4 * 1000;
    /**
     * 多张自动轮播
     */
    private BannerViewPager mPager;
    private BannerAdapter mAdapter;
    /**
     * Raw pager position of the selected page. It is reduced modulo banners.size() when indexing
     * banners, and changeItem wraps it to 0 after the adapter's last page.
     */
    private int bannerCurrentItem;
    private final Handler mHandler;
    /**
     * banner 的容器 *
     */
    private RelativeLayout mRlBanner;
    /**
     * Gate checked by changeItem: a delayed post that fires while this is false does nothing.
     */
    private boolean isAutoRunning;
    // 宽高比例
    private final float bannerAspectRatio = 3.2f;
    private int mWidth;

    private Context mContext;

    private ViewPagerIndicator mLlIndicator;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Set while onUpdate repositions the pager, so onPageSelected neither removes the temporarily
     * inserted frame nor replaces currentBannerData during that reset.
     */
    private boolean ignorePageSelected;

    private EventBean eventBean;

    /**
     * 从屏幕宽度中扣除的宽度（用于计算banner图的宽度）
     */
    private int paddingWidth = 0;

    private int mDefaultBgResId;
    private ImageView mIvBackground;  // 放到轮播下面的背景View
    private ImageView mIvRadian;//放到轮播下面的底部弧形

    /**
     * 使用本地底部弧形图的URL
     */
    public static final String RADIAN_MAPPING_URL = "http://static.bannercdn.example/webapp/images/app/activity/banner/home_banner_radian.png";

    /**
     * Ids are only ever added here, so an ad is logged once even across later onUpdate calls.
     */
    private List<Integer> mDisplayedAdList = new ArrayList<>();  //保存已统计过展示的广告ID列表

    /**
     * 该组广告，包含广告id，广告位置id等，曝光统计时使用
     */
    private AdGroup mAdGroup;

    /**
     * When true, every dispatched, intercepted or handled touch asks the parent not to intercept,
     * so the parent does not take over the banner gesture.
     */
    private boolean isCanInterceptParentEvent = true;

    private String logCode;
    /**
     * Frame shown before the latest onUpdate; it is reinserted at index 0 if it is missing from
     * the new list, so the visible page does not jump.
     */
    private AdFrame currentBannerData;


    /**
     * 私有类，是为了弱引用本类
     */
    private static class AnimateViewPager implements Runnable {

        /**
         * Holding the view weakly keeps a pending handler post from keeping the view alive; once
         * the view is gone the run does nothing.
         */
        private final WeakReference<BannerView> reference;

        AnimateViewPager(BannerView bannerView) {
            this.reference = new WeakReference<>(bannerView);
        }

        @Override
        public void run() {
            if (reference != null) {
                BannerView bannerView = reference.get();
                if (bannerView != null) {
                    bannerView.changeItem();
                }
            }
        }
    }

    /**
     * One runnable instance shared by all posts, so removeCallbacks(animateViewPager) can cancel a
     * pending advance before a new one is armed.
     */
    private Runnable animateViewPager = new AnimateViewPager(this);

    /**
     * The handler is created after initLayout returns, which is why the page listener checks
     * mHandler for null before posting.
     */
    public BannerView(Context context) {
        super(context);
        this.mContext = context;
        initLayout();
        mHandler = new Handler(context.getMainLooper());
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
        mHandler = new Handler(context.getMainLooper());
    }

    public void setIsCanInterceptParentEvent(boolean isCanInterceptParentEvent) {
        this.isCanInterceptParentEvent = isCanInterceptParentEvent;
    }

    /**
     * True while banners holds the previous frame inserted at index 0 by onUpdate; cleared by the
     * first real page change away from position 0.
     */
    private boolean hasAddCacheData;
    private List<AdFrame> banners;
    private int count;

    /**
     * Advances one page with animation, wrapping to 0: with 5 pages, position 4 gives 4 + 1 > 4,
     * so page 0 is chosen. The resulting onPageSelected call re-arms the next post, which keeps
     * the loop going.
     */
    private void changeItem() {
        if (!isAutoRunning)
            return;
        if (mPager != null && mAdapter != null) {
            mPager.setCurrentItem((bannerCurrentItem + 1 > mAdapter.getCount() - 1) ? 0 : (bannerCurrentItem + 1), true);
        }
    }

    /**
     * Called by BannerViewPager. Starting removes any pending advance first so only one is queued;
     * stopping clears every message on the handler.
     */
    @Override
    public void autoPlayAction(boolean play) {
        if (mHandler == null) {
            return;
        }
        if (play) {
            if (mHandler != null) {
                isAutoRunning = true;
                mHandler.removeCallbacks(animateViewPager);
                mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
            }
        } else {
            isAutoRunning = false;
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Inflates banner_layout into this view and wires the pager to this delegate and the page
     * listener. The adapter is attached last, after initBannerView has sized the container.
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        mDefaultBgResId = R.drawable.banner_bg;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.banner_layout, this);
        mLlIndicator = (ViewPagerIndicator) root.findViewById(R.id.lly_indicator);
        mRlBanner = (RelativeLayout) root.findViewById(R.id.rly_banner);
        mPager = (BannerViewPager) root.findViewById(R.id.banner_pager);
        mPager.setmAutoPlayDelegate(this);

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // First real page change after a temporary frame was inserted: the frame is
                // dropped, the trimmed list goes back into the group and adapter, the indicator is
                // rebuilt, and the pager jumps to page 0 without animation. That jump selects page
                // 0 again through the normal path below, which re-arms auto-play stopped by
                // onPause.
                if (!ignorePageSelected && hasAddCacheData && position > 0 && banners != null && banners.size() > 0) {
                    hasAddCacheData = false;
                    onPause();
                    banners.remove(0);
                    mAdGroup.setFrames(banners);
                    mAdapter.updateViewsByData(mAdGroup, mDefaultBgResId);
                    resetPoints();
                    mPager.setCurrentItem(0, false);
                    NBSActionInstrumentation.onPageSelectedExit();
                    return;
                }

                bannerCurrentItem = position;

                if (mAdapter == null) {
                    NBSActionInstrumentation.onPageSelectedExit();
                    return;
                }
                // Neighbour-page images load only after onUpdateImage has allowed it.
                if (mCanLoadImage) {
                    mAdapter.loadNextPageBitmap(bannerCurrentItem);
                }

                if (banners != null && banners.size() > 0) {
                    // The modulo maps the pager position onto banners; for example, position 7
                    // with 3 banners gives index 1.
                    int nearPos = bannerCurrentItem % banners.size();
                    mAdapter.resetGifAnimation(nearPos);

                    if (!ignorePageSelected) {
                        if (nearPos < banners.size()) {
                            currentBannerData = banners.get(nearPos);
                        }
                    }
                }

                // 埋点
                if (banners != null && banners.size() > 0 && position >= 0) {
                    position = bannerCurrentItem % banners.size();
                    mLlIndicator.setcurrentPoint(position);
                    AdFrame data = banners.get(position);
                    if (mAdDisplayController != null) {
                        mAdDisplayController.onDisplay(data.getId());
                    }
                    onDisplay(data);
                }
                // Any selection, manual or automatic, restarts the 4-second countdown from now.
                isAutoRunning = true;
                if (mHandler != null) {
                    mHandler.removeCallbacks(animateViewPager);
                    mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        mPager.setOnPageChangeListener(mOnPageChangeListener);

        mIvBackground = (ImageView) findViewById(R.id.bannerback);

        mIvRadian = (ImageView) findViewById(R.id.iv_banner_bottom);
        initBannerView();
        mAdapter = new BannerAdapter(mContext);
        mPager.setAdapter(mAdapter);
    }

    /**
     * Sizes the container from the screen width minus paddingWidth and the fixed 3.2 ratio. Call
     * it again after setPaddingWidth for the padding to apply here.
     */
    public void initBannerView() {
        mWidth = VelronoApplication.SCREEN_WIDTH;//屏幕宽度
        int autoHeight = (int) ((mWidth - paddingWidth) / bannerAspectRatio);
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mRlBanner
                .getLayoutParams();
        if (rl == null)
            rl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        rl.height = autoHeight;
        rl.width = mWidth - paddingWidth;
        mRlBanner.setLayoutParams(rl);
    }

    public void setDefaultBgResId(int defaultBgResId) {
        mDefaultBgResId = defaultBgResId;
    }

    /**
     * Asks the parent not to intercept before normal dispatch; onInterceptTouchEvent and
     * onTouchEvent repeat the same request.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanInterceptParentEvent) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanInterceptParentEvent) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanInterceptParentEvent) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts a BannerList into an AdGroup carrying width, height, position and a path of (1, 1),
     * then hands it to onUpdate. A null list leaves the view unchanged.
     */
    public void updateView(BannerList bannerList, AdDisplayController controller) {
        if (bannerList == null) {
            return;
        }
        AdGroup group = new AdGroup();
        group.setFrames(ModelAdapter.bannersToAdFrames(bannerList.getBannerList()));
        group.setWidth(bannerList.getWidth());
        group.setHeight(bannerList.getHeight());
        group.setPos(bannerList.getPos());
        AdEventInfo eventInfo = new AdEventInfo();
        PathInfo pathInfo = new PathInfo(1, 1);
        eventInfo.setAddress(null).setPath(pathInfo);
        group.setAddress(eventInfo).setPath(pathInfo);
        onUpdate(group, controller);
    }

    public void setLc(String lc) {
        this.logCode = lc;
    }

    /**
     * 销毁时调用
     */
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        onPause();
    }

    /**
     * 创建时调用
     */
    public void onCreate() {

    }

    private boolean isResume;

    public boolean isResume() {
        return isResume;
    }

    public void setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
    }

    public void setEventBean(EventBean eventBean) {
        this.eventBean = eventBean;
    }

    private AdDisplayController mAdDisplayController;
    private int mInitPosition;

    /**
     * 是否可以就行图片更新
     */
    private boolean mCanLoadImage;

    /**
     * Replaces the shown group; an equal group is ignored. If the new ratio matches the old one
     * within 1e-7, the frame on screen is remembered and its id is looked up in the filtered list
     * so the banner starts on the same ad. onPause stops auto-play for the swap, and it resumes
     * once a page selection fires or onResume is called.
     */
    public void onUpdate(AdGroup group, AdDisplayController controller) {

        if (group == null) {
            return;
        }

        if (group.equals(mAdGroup)) {
            return;
        }

        // 高宽比不变时，记录当前展示的帧以便定位
        boolean needRefresh = true;
        if (mAdGroup != null) {
            // gethDw works as height divided by width: setBannerHeight multiplies the width by it.
            double offSet = Math.abs(mAdGroup.gethDw() - group.gethDw());
            needRefresh = offSet < 0.0000001;
        }

        mAdDisplayController = controller;
        mAdGroup = group;

        onPause();
        AdFrame cur = null;
        if (needRefresh) {
            // Captures the frame on screen before validBanners replaces the banners list.
            if (banners != null && banners.size() > 0 && bannerCurrentItem >= 0) {
                int nearPos = bannerCurrentItem % banners.size();
                if (nearPos < banners.size()) {
                    cur = banners.get(nearPos);
                }
            }
            currentBannerData = cur;
        }

        int id = -1;
        if (cur != null) {
            id = cur.getId();
        }
        showRadian(group);
        validBanners(group);
        if (banners == null || banners.size() == 0) {
            mIvBackground.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.INVISIBLE);
            Drawable drawable = getContext().getResources().getDrawable(
                    mDefaultBgResId);
            mIvBackground.setImageDrawable(drawable);
        } else {
            mIvBackground.setVisibility(View.INVISIBLE);
            mPager.setVisibility(View.VISIBLE);
        }
        // Gives 0 when no frame was remembered, the index of the matching id, or -1 when that id
        // is absent from the new list.
        mInitPosition = calculateInitPosition(id, banners);

        // Guarded reset to page 0, so the listener does not treat it as a swipe or overwrite
        // currentBannerData.
        ignorePageSelected = true;
        mPager.setCurrentItem(0);
        bannerCurrentItem = 0;

        if (mAdDisplayController != null) {
            mAdapter.setAdPos(mAdDisplayController.getAdPos());
        }
        mAdapter.setLc(logCode);
        mAdapter.setEventBean(eventBean);
        //当前展示的帧不在新列表中时，暂时插到首位
        hasAddCacheData = false;
        // When the remembered frame is inserted at 0, the pager starts on it. For example, an old
        // frame with id 12 missing from a new list [5, 8] gives [12, 5, 8], and page 0 shows id
        // 12.
        if (mInitPosition < 0) {
            mInitPosition = 0;
            if (currentBannerData != null && banners != null && banners.size() > 0) {
                banners.add(0, currentBannerData);
                hasAddCacheData = true;
                mAdGroup.setFrames(banners);
            }
        }
        mAdapter.updateViewsByData(mAdGroup, mDefaultBgResId);
        // The height comes from the group's ratio and overrides the fixed 3.2 ratio from
        // initBannerView.
        setBannerHeight(group.gethDw());
        //设置间距
        setTopMargin(group.getPadding());
        resetPoints();
        mPager.setCurrentItem(mInitPosition);
        ignorePageSelected = false;
    }

    /**
     * RADIAN_MAPPING_URL maps to a bundled drawable, any other non-empty URL is downloaded, and an
     * empty URL hides the arc. The URL is stored as the view's tag so a late download for an older
     * URL is not shown.
     */
    private void showRadian(AdGroup ad) {
        if (ad == null) return;

        String url = ad.getRadianUrl();

        if (!TextUtils.isEmpty(url)) {
            if (RADIAN_MAPPING_URL.equals(url)) {
                mIvRadian.setVisibility(View.VISIBLE);
                mIvRadian.setTag(null);
                mIvRadian.setImageResource(R.drawable.banner_bottom_bg);
                return;
            }

            mIvRadian.setTag(url);
            new VelronoImageBuilder(getContext(), null)
                    .setBitmapType(3).setPriority(1).setPropertyListener(new Loader.IDisplayImgEvent() {
                        @Override
                        public void loadStart(String url, ImageData data) {

                        }

                        @Override
                        public void loadFinish(String url, ImageData data) {
                            // Only a valid result whose URL matches the current tag is displayed;
                            // a stale or invalid result hides the arc.
                            if (data != null && Utils.compareEquals(url, mIvRadian.getTag()) && data.isValidObj()) {
                                mIvRadian.setVisibility(View.VISIBLE);
                                mIvRadian.setImageDrawable(data.getDrawable());
                            } else {
                                mIvRadian.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void loadFail(String url, ImageData data) {
                            mIvRadian.setVisibility(View.GONE);
                        }
                    }).build().downloadImage(url, 3);
        } else {
            mIvRadian.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the frames flagged as future, or null when the group has no frame list.
     */
    public static List<AdFrame> getFutureBanners(@NonNull AdGroup ad) {
        List<AdFrame> frames = ad.getFrames();
        if (frames == null) {
            return null;
        }
        List<AdFrame> future = new ArrayList<>();
        for (AdFrame frame : frames) {
            if (frame.isFuture()) {
                future.add(frame);
            }
        }
        return future;
    }

    public static List<AdFrame> filterNowShowBanners(@NonNull List<AdFrame> frames) {
        if (frames == null) {
            return null;
        }
        List<AdFrame> future = new ArrayList<>();
        for (AdFrame frame : frames) {
            if (frame.isValid()) {
                future.add(frame);
            }
        }
        return future;
    }

    /**
     * Tags every frame with its group, its (index, total) path and the group's event style. It
     * then rebuilds banners from frames that are both valid and have a valid main image; a group
     * with no frame list empties the existing banners.
     */
    private void validBanners(@NonNull AdGroup ad) {
        List<AdFrame> frames = ad.getFrames();
        int total = 0;
        String eventStyle = ad.getEventStyle();
        if (frames != null) {
            total = frames.size();
            if (total > 0) {
                for (int i = 0; i < total; i++) {
                    AdFrame frame = frames.get(i);
                    frame.setAddress(ad).setPath(new PathInfo(i, total));
                    // 保留该组的事件样式
                    frame.setEventStyle(eventStyle);
                }
            }
        }

        ArrayList<AdFrame> futureList = new ArrayList<AdFrame>(total);
        if (frames != null) {
            banners = new ArrayList<>(total);
            for (AdFrame bannerData : frames) {
                if (bannerData.isValid() && bannerData.isMainImageValid()) {
                    banners.add(bannerData);
                }
                if ((bannerData.isValid() || bannerData.isFuture()) && bannerData.isMainImageValid()) {
                    futureList.add(bannerData);
                }
            }
        } else {
            if (banners != null) {
                banners.clear();
            }
        }
    }

    /**
     * Draws one indicator dot per banner and logs the first banner as displayed, since page 0 can
     * be shown without any onPageSelected call.
     */
    private void resetPoints() {
        if (banners != null) {
            count = banners.size();
        } else {
            count = 0;
        }
        mLlIndicator.clearPoints();
        mLlIndicator.resetPoints(count);
        if (banners != null && banners.size() > 0) {
            AdFrame data = banners.get(0);
            if (mAdDisplayController != null && data != null) {
                mAdDisplayController.onDisplay(data.getId());
            }
            onDisplay(data);
        }
    }

    public void onUpdateImage(boolean canLoadImage) {
        onUpdateImage(canLoadImage, false);
    }

    /**
     * Acts only when the flag changes or forceUpdate is set, and only once both an adapter and a
     * group exist; before that the new flag is not stored. Turning loading on fetches the bitmap
     * for the current page.
     */
    public void onUpdateImage(boolean canLoadImage, boolean forceUpdate) {
        if ((mCanLoadImage != canLoadImage) || forceUpdate) {
            if (mAdapter == null || mAdGroup == null) {
                return;
            }
            mCanLoadImage = canLoadImage;
            if (!mCanLoadImage) {
                return;
            }
            mAdapter.loadNextPageBitmap(bannerCurrentItem);
        }
    }

    private Rect rect = new Rect();


    /**
     * Reuses one Rect, so a caller that keeps the result sees it change on the next call.
     */
    public Rect getRect() {
        rect.set(getLeft(), getTop(), getRight(), getBottom());
        return rect;
    }

    /**
     * Runs the full onUpdate with the current controller, then applies the arc image again.
     */
    public void updateImageOnly(AdGroup data) {
        onUpdate(data, mAdDisplayController);
        showRadian(data);
    }

    /**
     * The width is the screen width minus padding and the height is width times the ratio; for
     * example, 1080 px and 0.3125 give (int)337.5 = 337 px.
     */
    private void setBannerHeight(float HdW) {
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mRlBanner
                .getLayoutParams();
        rl.width = mWidth - paddingWidth;
        int autoHeight = (int) (rl.width * HdW);
        rl.height = autoHeight;
        mRlBanner.setLayoutParams(rl);
    }

    /**
     * Stores the width and changes the existing layout params of the container in place.
     */
    public void setBannerWidth(float HdWd, int width) {
        mWidth = width;

        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mRlBanner
                .getLayoutParams();
        rl.width = mWidth - paddingWidth;
        int autoHeight = (int) (rl.width * HdWd);
        rl.height = autoHeight;
    }

    /**
     * 0.3125 equals 1 / 3.2, the same proportion initBannerView uses.
     */
    public void setBannerWidth(int width) {
        setBannerWidth(0.3125f, width);
    }

    /**
     * Changes the top margin on the container's existing layout params in place.
     */
    public void setTopMargin(int margin) {
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mRlBanner.getLayoutParams();
        rl.topMargin = margin;
    }

    /**
     * Logs an ads_activity_display event with build, ad id, an optional ud, dpt, the cache flag
     * and position, then records the id so later selections of the same ad are skipped. Null data,
     * or no group yet, logs nothing.
     */
    private void onDisplay(AdFrame data) {
        if (data == null || mAdGroup == null) {
            return;
        }
        if (mDisplayedAdList.contains(data.getId())) {  // 已统计过，不再统计
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("build", getDisplayBuild(mAdGroup.getPos()));
        params.put("adid", "" + data.getId());
        if (!TextUtils.isEmpty(data.getUd())) {
            params.put("ud", "" + data.getUd());
        }
        params.put("dpt", AdEventHelper.obtainFulldpt(data));
        String isCache = mAdGroup.isCache() ? "y" : "n";
        params.put("iscache", isCache);
        if (mAdDisplayController != null && mAdDisplayController.getAdPos() != null) {
            params.put("pos", mAdDisplayController.getAdPos().getPosStr());
        }
        UserActLogCenter.onEvent(getContext(), "ads_activity_display", params);

        mDisplayedAdList.add(data.getId());

    }

    /**
     * Maps the group's position type to a build label; an unknown or null type gives an empty
     * string.
     */
    private String getDisplayBuild(String posType) {
        String build = "";
        if ("9k9cat".equals(posType)) {
            build = "9k9";
        } else if ("apphome9index".equals(posType)) {
            build = "home";
        } else if ("mall".equals(posType)) {
            build = "basic";
        } else if ("sfindex".equals(posType) || "limited".equals(posType)) {
            build = "super";
        }
        return build;
    }

    /**
     * Shows the fallback drawable centred inside the background view and leaves its visibility
     * unchanged.
     */
    public void showDefaultDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(
                mDefaultBgResId);
        mIvBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvBackground.setImageDrawable(drawable);
    }

    /**
     * Ids of 0 or below in the list never match, so such frames are never found again by id.
     */
    private int calculateInitPosition(int id, List<AdFrame> frameList) {
        if (id < 0 || frameList == null) {
            return 0;
        }
        for (int i = 0; i < frameList.size(); i++) {
            AdFrame data = frameList.get(i);
            if (data == null) {
                continue;
            }
            if (data.getId() > 0 && id == data.getId()) { // 是同一条广告
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears pending messages before arming one advance, so repeated calls never queue more than
     * one.
     */
    public void onResume() {
        isResume = true;
        mHandler.removeCallbacksAndMessages(null);
        isAutoRunning = true;
        mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    /**
     * Removes every pending message on this handler, not only the advance runnable.
     */
    public void onPause() {
        isResume = false;
        isAutoRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Arms an advance on attach but leaves isAutoRunning as it was, so the pager moves only if
     * auto-play was already on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    /**
     * Cancels pending advances so none run while detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void displayBgImg(String imgUrl) {
    }

}
