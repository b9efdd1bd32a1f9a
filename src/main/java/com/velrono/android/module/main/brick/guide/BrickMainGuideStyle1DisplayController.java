/*
 * Shows a single-image home-page guide pinned next to the host's search bar. show clears and hides
 * the host container, inflates the layout into it, and checks the image bean and URL before
 * starting an asynchronous load; each missing piece calls notifyFailToShow and records a reason
 * instead. The load callback does the placement, because it needs both the drawable and the search
 * bar's current top and height from the host. The container becomes visible only after a
 * successful load, and a tap on the image hides it again and reports the dismissal.
 */
package com.velrono.android.module.main.brick.guide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.GuidanceBean;

/**
 * 首页引导图的 Style1 样式：单张图片，位置根据搜索栏调整
 */
public class BrickMainGuideStyle1DisplayController extends BrickMainGuideDisplayController  {

    private static final String TAG = "BrickMainGuideStyle1DisplayController";
    /**
     * Offset in dip subtracted from the image's top margin, so the image starts 16 dip above the
     * middle of the search bar.
     */
    private static final int PIC_PADDING = 16;

    public BrickMainGuideStyle1DisplayController(BrickMainGuideHost guideHost, OnShowListener showListener,
                                                 OnDismissListener dismissListener) {
        super(guideHost, showListener, dismissListener);
    }

    @Override
    public void show(@NonNull GuidanceBean.GuideBean bean, @Nullable String keywords) {
        final ViewGroup guideContainer = mGuideHost.getGuideContainer();
        // Earlier children are dropped first, so repeated show calls don't stack guide layouts in
        // the same container.
        guideContainer.removeAllViews();
        // 先把整个容器设成不可见，等等添加完东西之后再设为可见状态
        guideContainer.setVisibility(View.GONE);

        // 这个新手引导样式的 root view
        View rootView = LayoutInflater.from(guideContainer.getContext())
                .inflate(R.layout.brick_main_page_guide_style1, guideContainer, true);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.brick_main_page_guide_img);

        // 需要控制显示的图片
        final ImageBean imageBean = bean.getPic();
        // A null bean and a null view share the "image_url_null" reason, so the record alone
        // doesn't tell them apart.
        if (imageView == null || imageBean == null) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("image_url_null");
            notifyFailToShow();
            return;
        }

        String url = imageBean.getUrl();
        // TextUtils.isEmpty catches both null and "", so neither reaches the image loader.
        if (TextUtils.isEmpty(url)) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("image_url_null");
            notifyFailToShow();
            return;
        }

        ImageUtil.with(guideContainer.getContext())
                .loadImage(url, new ImageListener() {
                    @Override
                    public void onStart(ImageJob job) {

                    }

                    @Override
                    public void onSuccess(ImageData data, ImageJob job, boolean isCached) {
                        Drawable drawable;
                        if (data != null) {
                            drawable = data.getDrawable();
                        } else {
                            drawable = null;
                        }

                        // The search bar geometry is read when the image arrives, not when show is
                        // called, so layout changes during the load are picked up.
                        final int searchBarTop = mGuideHost.getSearchBarTop();
                        final int searchBarHeight = mGuideHost.getSearchBarHeight();

                        // A top of zero or less counts as the search bar not being placed, and the
                        // guide is not shown even though the image loaded.
                        if (drawable == null || searchBarTop <= 0) {
                            notifyFailToShow();
                            BrickMainGuideRecorder
                                    .recordBrickMainGuideShowFail("search_bar_off");
                        } else {
                            // Visibility is switched on before the layout params change; the new
                            // margin and size take effect with the setLayoutParams call below.
                            guideContainer.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(drawable);

                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                            // Example: with a search bar top of 200 px and a height of 90 px, the
                            // margin is 200 + 45 plus dip2px(-16). The width and height take half
                            // the bean's w and h with integer division (a w of 301 gives 150)
                            // before conversion.
                            if (params != null) {
                                // 根据搜索栏的位置，调整图片至正确的位置
                                params.topMargin = searchBarTop + searchBarHeight / 2
                                        + Utils.dip2px(-PIC_PADDING);
                                // 这里设置图片大小只是为了保证在 wrap_content 时，RelativeLayout 能够找到正确的位置
                                params.width = Utils.dip2px(imageBean.getW() / 2);
                                params.height = Utils.dip2px(imageBean.getH() / 2);
                                imageView.setLayoutParams(params);
                            }

                            // Tapping the image hides the whole container rather than removing its
                            // views, so the next show call is what clears them.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guideContainer.setVisibility(View.GONE);
                                    BrickMainGuideRecorder
                                            .recordBrickMainGuideDismiss(bean.getType(), "other");
                                    notifyDismiss();
                                }
                            });
                            // notifyOnShow runs only on this success path; each failure path above
                            // ends with notifyFailToShow instead.
                            notifyOnShow();
                            BrickMainGuideRecorder.recordBrickMainGuideShow(bean.getType());
                        }
                    }

                    // A load error gives up at once with the "load_image_fail" reason; no retry is
                    // made.
                    @Override
                    public void onError(ImageError error, ImageJob job) {
                        notifyFailToShow();
                        BrickMainGuideRecorder
                                .recordBrickMainGuideShowFail("load_image_fail");
                    }
                });
    }
}
