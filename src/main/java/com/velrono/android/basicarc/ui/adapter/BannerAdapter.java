/*
 * Feeds a ViewPager with one banner view per ad frame whose time window is open. It makes the
 * pager look endless by reporting a huge page count and mapping each page position back to a view
 * by modulo. A caller loads data with updateViewsByData, which filters the frames, inflates the
 * views and notifies the pager. updateImageOnly refreshes images and click handlers in place when
 * the view count still matches. Only the first two images load on build, and loadNextPageBitmap
 * fills in the current page and its neighbours as the user scrolls.
 */
package com.velrono.android.basicarc.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.config.AppConfig;
import com.velrono.android.base.general.logger.LogUtils;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.view.AdEventHelper;
import com.velrono.android.module.ad.view.PathInfo;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.misc.PageNameProvider;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Inflated banner views in frame order, rebuilt by updateViews; page positions map into this
     * list by modulo, so a view's index equals its frame's index in banners.
     */
    public List<View> views = new ArrayList<View>();
    private LayoutInflater mInflater;
    /**
     * Number of valid frames before any duplication, so two frames still give 2 here while views
     * holds 4; getCount uses it to choose between no pages, one page or the endless count.
     */
    private int mCount;
    /**
     * Debug-only trace of page events, appended by checkPage, destroyItem and instantiateItem and
     * written out in onDestroy.
     */
    private StringBuffer logSb = new StringBuffer();
    private String lc;
    private EventBean eventBean;
    private AdGroup mParentPathInfo;
    private AdPos mAdPos;
    private int default_bg_resid;
    /**
     * Filtered list owned by this adapter; updateViews may append to it, which leaves the caller's
     * list untouched because getValidBanners builds a new one.
     */
    private List<AdFrame> banners;

    public BannerAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        default_bg_resid = R.drawable.banner_bg;
    }

    public void setAdPos(AdPos adPos) {
        mAdPos = adPos;
    }

    private void updateViewsByData(List<AdFrame> banners) {
        this.banners = getValidBanners(banners);
        updateViews();
        notifyDataSetChanged();
    }

    /**
     * Keeps the non-null frames whose time window contains the current time, in their original
     * order. Returns null for a null input, and an empty list when every frame is filtered out,
     * which updateViews treats as no pages.
     */
    public static List<AdFrame> getValidBanners(List<AdFrame> banners) {
        List<AdFrame> validBanners = null;
        if (banners != null) {
            validBanners = new ArrayList<AdFrame>(banners.size());
            for (AdFrame banner : banners) {
                if (banner != null && isValidTime(banner.getTimeInfo())) {
                    validBanners.add(banner);
                }
            }
        }
        return validBanners;
    }

    /**
     * Full rebuild: the background resource applies to every later image request, and the group
     * becomes the address set on each frame.
     */
    public void updateViewsByData(AdGroup adGroup, int default_bg_resid) {
        this.default_bg_resid = default_bg_resid;
        mParentPathInfo = adGroup;
        updateViewsByData(adGroup.getFrames());
    }

    @SuppressLint("InflateParams")
    private void updateViews() {
        // No frames leaves no views, so getCount reports zero pages.
        if (banners == null || banners.size() == 0) {
            mCount = 0;
            views.clear();
            return;
        }

        mCount = banners.size();
        views.clear();

        // 只有两个item时，复制两个item，变成4个item
        if (mCount == 2) {
            // With the copy, frames [A, B] become [A, B, A, B] and four views are built, so the
            // current page and its neighbours on both sides map to different views.
            AdFrame b1 = banners.get(0);
            AdFrame b2 = banners.get(1);
            banners.add(2, b1);
            banners.add(3, b2);
        }

        for (int pos = 0; pos < banners.size(); pos++) {
            AdFrame banner = banners.get(pos % banners.size());

            // 判断那些过期了的广告不展示
            if (!isValidTime(banner.getTimeInfo())) {
                continue;
            }

            // Path is the 1-based slot over mCount, so after duplication the copies get slots 3
            // and 4 over a total of 2.
            PathInfo pathInfo = new PathInfo(pos + 1, mCount);
            banner.setAddress(mParentPathInfo);
            banner.setPath(pathInfo);
            // Inflated without a parent because the pager's container attaches it later in
            // instantiateItem.
            View view = mInflater.inflate(R.layout.banner_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);

            final ImageBean imageBean = banner.getMainImg();
            String imageUrl = null;
            if (imageBean != null) {
                imageUrl = imageBean.getUrl();
            }
            // Only the first two pages load images now; the rest are loaded on demand by
            // loadNextPageBitmap through checkPage.
            if (pos == 0) {
                displayBitmap(imageView, imageUrl);

            } else if (pos == 1) {
                displayBitmap(imageView, imageUrl);
            }
            
            setOnClick(view, banner);

            views.add(view);
        }

    }

    /**
     * The listener runs the frame's action with the current lc, which casts context to
     * BaseSherlockActivity, so a frame with an action needs that kind of context. Statistics are
     * logged only when an event bean is set and the frame id is positive, with the bean's own
     * listener preferred over defaultUserAct. The click callbacks fire on every click with the
     * mark id and the page name.
     */
    private void setOnClick(View v, final AdFrame banner) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                NBSActionInstrumentation.onClickEventEnter(v2, this);
                if (banner.getAction() != null) {
                    // 跳转
                    Utils.doAction((BaseSherlockActivity) context, banner.getAction(), lc);
                }

                if (eventBean != null && banner.getId() > 0) {
                    if (eventBean.getUserActLogListener() != null) {
                        // 投放数据统计
                        eventBean.getUserActLogListener().userActLog(banner);
                    } else {
                        defaultUserAct(banner);
                    }
                }
                // 点击回调
                CallbackRequester.onClick(banner.getCallbacks(), String.valueOf(banner.getMarkID()), "*",
                        getPageName());

                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Null when the context does not provide a page name; that null is passed on to the click
     * callbacks.
     */
    private String getPageName() {
        if (context instanceof PageNameProvider) {
            return ((PageNameProvider) context).getPageName();
        }
        return null;
    }

    /**
     * Refreshes images, path info and click listeners on the existing views without inflating new
     * ones. Returns false when there is no frame list or the filtered count differs from views;
     * for example, a two-frame list earlier duplicated to four views gives false, and a full
     * updateViewsByData is then needed. The banners field is replaced even when false is returned.
     */
    public boolean updateImageOnly(AdGroup adGroup) {
        mParentPathInfo = adGroup;
        banners = getValidBanners(adGroup.getFrames());

        if (banners == null) {
            return false;
        }

        int size = banners.size();
        if (views.size() != size) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            AdFrame banner = banners.get(i % banners.size());
            PathInfo pathInfo = new PathInfo(i + 1, size);
            banner.setAddress(mParentPathInfo);
            banner.setPath(pathInfo);

            View view = views.get(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);

            final ImageBean imageBean = banner.getMainImg();
            String imageUrl = null;
            if (imageBean != null) {
                imageUrl = imageBean.getUrl();
            }
            displayBitmap(imageView, imageUrl);

            setOnClick(imageView, banner);
        }
        return true;
    }

    /**
     * Requests the image for the page at position and for both neighbours, so a swipe in either
     * direction finds its image already requested.
     */
    public void loadNextPageBitmap(int position) {
        if (views == null || banners == null || banners.size() == 0) {
            return;
        }

        checkPage(position);
        checkPage(position + 1);
        checkPage(position - 1);

    }

    private void checkPage(int position) {
        if (banners == null || banners.isEmpty()) {
            return;
        }

        // Position -1 comes from the left neighbour of page 0 and is skipped rather than wrapped.
        if (position < 0) {
            return;
        }

        // Example: with 4 frames, pager position 9 maps to frame 1 and view 1.
        int realPosition = position % banners.size();
        String url = getPicUrl(realPosition);

        // Indexes views with the frame index, so views must hold a view at every index of banners.
        View nextView = views.get(realPosition);
        ImageView iv = (ImageView) nextView.findViewById(R.id.iv_banner);

        if (AppConfig.DEBUG) {
            logSb.append("checkPage:pos=" + position + "/pic=" + url);
        }
        displayBitmap(iv, url);
    }

    private String getPicUrl(int pos) {
        if (banners == null || banners.isEmpty()) {
            return null;
        }
        AdFrame banner = banners.get(pos % banners.size());
        String imageUrl = null;
        final ImageBean imageBean = banner.getMainImg();
        if (imageBean != null) {
            imageUrl = imageBean.getUrl();
        }
        return imageUrl;
    }

    /**
     * Every request is high priority and shows default_bg_resid as the placeholder; a null URL is
     * passed to the image loader as it is.
     */
    private void displayBitmap(ImageView iv, String imageUrl) {
        ImageRequestConfig config = new ImageRequestConfig()
                .setPriority(ImageRequestConfig.Priority.HIGH)
                .setDefaultImageResId(default_bg_resid);
        ImageUtil.with(context).displayImage(iv, imageUrl, config);
    }

    @SuppressWarnings("unused")
    private void downloadBitmap(String urlstr) {
        new VelronoImageBuilder(context, urlstr).setPriority(1).build()
                .downloadImage(urlstr, 3);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (AppConfig.DEBUG) {
            logSb.append("destroyItem:pos=" + position + "/realPos="
                    + (views.size() == 0 ? position : position % views.size()));
        }
    }

    @Override
    public int getCount() {
        // Zero views or zero frames give no pages, and one frame gives a single page with no wrap.
        // More frames give 32767 pages, so the user can swipe practically without end.
        if (views.size() == 0) {
            return 0;
        }

        if (mCount == 0) {
            return 0;
        }

        if (mCount == 1) {
            return mCount;
        }

        return 32767;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views.size() == 0) {
            return null;
        }
        // Positions past the list wrap by modulo, and each wrap also increments mCount; for
        // example, with 4 views position 6 uses view 2.
        int realPosition = position;
        if (position >= views.size()) {
            realPosition = position % views.size();
            mCount++;
        }
        if (AppConfig.DEBUG) {
            logSb.append("instantiateItem:pos=" + position + "/realPos=" + realPosition);
        }

        View v = views.get(realPosition);
        // A view can have only one parent, and the same view serves several positions, so it is
        // taken out of the container before being added again; addView would throw otherwise.
        if (v.getParent() != null) {
            container.removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    /**
     * Only http/https and velrono-scheme URLs are handled; any other scheme is ignored. Web links
     * need valid login, otherwise the login screen opens with the target URL. The context must be
     * a BaseSherlockActivity.
     */
    public static void onBannerItemClick(Activity context, String url, String lc) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        if (Utils.isHttpOrHttpsScheme(scheme)) {
            if (Utils.isUserOAuthValid()) {
                // Logged in: the URL, lc and the activity's page uuid are bundled and opened
                // through the activity helper.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("lc", lc);
                bundle.putString("uuid", ((BaseSherlockActivity) context).pageProperty.getUuid());
                ((BaseSherlockActivity) context).getActivityHelper().goUrlSuper(bundle, true);
            } else {
                // Not logged in: logs event FL65, then opens the login screen for a result with
                // request code 0, carrying the target URL under url_banner.
                UserActLogCenter.onEvent(context, "FL65");
                Intent intent = new Intent(context, WebLoginActivity.class);
                intent.putExtra("url_banner", url);
                intent.putExtra("lc", lc);
                ActivityHelper.startActivityForResult(context, intent, 0);
            }
        } else if (IfanliUtils.isVelronoScheme(url)) {
            Utils.openVelronoScheme(context, url);
        }
    }

    /**
     * Tags the frame with the ad position set through setAdPos, then sends it under the bean's
     * event id; only reached when eventBean is non-null.
     */
    private void defaultUserAct(AdFrame frame) {
        frame.setEventPos(mAdPos);
        AdEventHelper.onEvent(eventBean.getEventId(), frame);
    }

    public void setEventBean(EventBean bean) {
        eventBean = bean;
    }

    /**
     * A start or end of zero or less, or missing time info, leaves that side open, and both bounds
     * are inclusive. Example: start 100 and end 200 are valid at times 100, 150 and 200, and
     * invalid at 99 or 250.
     */
    private static boolean isValidTime(TimeInfoBean timeInfo) {
        long currentTime = VelronoUtils.getCurrentTimeSeconds();
        long beginTime = 0;
        long endTime = 0;
        if (timeInfo != null) {
            beginTime = timeInfo.getStartTime();
            endTime = timeInfo.getEndTime();
        }

        // 时间有效
        if (beginTime <= 0 || beginTime <= currentTime) {
            if (endTime <= 0 || currentTime <= endTime) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    private String getBannerDepth(int id) {
        if (banners != null) {
            int pos = 0;
            for (int i = 0; i < banners.size(); i++) {
                AdFrame banner = banners.get(i);
                if (id == banner.getId()) {
                    pos = i;
                    break;
                }
            }
            pos = pos + 1; // 从1开始
            return pos + "/" + banners.size();
        } else {
            return 0 + "/";
        }
    }

    /**
     * 重置gif动画
     */
    public void resetGifAnimation(int position) {
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                if (i == position) {
                    gifDrawable.reset();
                } else {
                    if (gifDrawable.isRunning()) {
                        gifDrawable.stop();
                    }
                }
            }
        }
    }

    /**
     * Debug builds only: writes the collected trace to banner_log.txt under the cache directory,
     * and the buffer is left as it is.
     */
    public void onDestroy() {
        if (AppConfig.DEBUG) {
            String dir = VelronoApplication.instance.getCacheDir() + VelronoConfig.VELRONO_CACHE_DIR + "banner_log.txt";
            LogUtils.writeToFile(logSb.toString(), dir);
        }
    }
}
