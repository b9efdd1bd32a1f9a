/*
 * Shows a guide made of a copy of the search bar, a content picture and a button picture, all in
 * one inflated layout. show first rejects a host whose search bar top is not positive, inflates
 * the layout hidden, then wires three click targets and starts the image loads; the layout is made
 * visible only once both images are ready. loadImages starts one load per URL and gathers the
 * results into a map keyed by URL, then calls its ImagePrepareListener either with the full map or
 * once on the first failure. Each click target opens an action link, which may carry the shown
 * keyword, hides the layout and reports the dismissal with its own reason.
 */
package com.velrono.android.module.main.brick.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.GuidanceBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页引导图的 Style2 样式：搜索栏、内容图片和按钮图片
 */
public class BrickMainGuideStyle2DisplayController extends BrickMainGuideDisplayController {
    private static final String TAG = "BrickMainGuideStyle2DisplayController";

    public BrickMainGuideStyle2DisplayController(BrickMainGuideHost guideHost, OnShowListener showListener,
                                                 OnDismissListener dismissListener) {
        super(guideHost, showListener, dismissListener);
    }

    @Override
    public void show(@NonNull final GuidanceBean.GuideBean bean, @Nullable String keywords) {
        final ViewGroup guideContainer = mGuideHost.getGuideContainer();
        guideContainer.removeAllViews();

        final int searchBarTop = mGuideHost.getSearchBarTop();
        // Checked before inflating, so an unusable search bar costs no layout work; it is checked
        // again when the images arrive because the load is asynchronous.
        if (searchBarTop <= 0) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("search_bar_off");
            notifyFailToShow();
            return;
        }

        View rootView = LayoutInflater.from(guideContainer.getContext())
                .inflate(R.layout.brick_main_page_guide_style2, guideContainer, true);
        // Hidden until onImageReady, so a half-built guide with empty image views is never shown.
        rootView.setVisibility(View.GONE);

        // The click listeners are set before loading starts, but a view that is GONE receives no
        // taps, so they can't fire until the layout is shown.
        setupSearchBar(bean, keywords, rootView);
        setupBackgroundClickListener(bean, rootView);
        setupImageViews(bean, rootView);
    }

    private void setupImageViews(final @NonNull GuidanceBean.GuideBean bean, final View rootView) {
        final ImageBean picImageBean = bean.getPic();
        final ImageBean buttonImageBean = bean.getButtonPic();
        // Only null URLs are rejected here; an empty URL string passes this check and goes to the
        // image loader.
        if (picImageBean == null || picImageBean.getUrl() == null
                || buttonImageBean == null || buttonImageBean.getUrl() == null) {
            BrickMainGuideRecorder
                    .recordBrickMainGuideShowFail("image_url_null");
            notifyFailToShow();
            return;
        }

        final ImageView contentView = (ImageView) rootView.findViewById(R.id.iv_guide_content);
        final ImageView buttonView = (ImageView) rootView.findViewById(R.id.btn_confirm);
        // The keyword is read from the search text view at click time, so the button carries
        // whatever setupSearchBar placed there, or whatever that view holds if setupSearchBar set
        // nothing.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView searchContentView = (TextView) rootView
                        .findViewById(R.id.search_content);
                final CharSequence text = searchContentView.getText();
                openUrl(rootView.getContext(), bean.getButtonAction(),
                        text == null ? null : text.toString());
                rootView.setVisibility(View.GONE);
                notifyDismiss();
                BrickMainGuideRecorder
                        .recordBrickMainGuideDismiss(bean.getType(), "ssk");
            }
        });

        ImagePrepareListener listener = new ImagePrepareListener() {
            @Override
            public void onImageReady(Map<String, ImageData> imageData) {
                // Re-read after the loads finish; a top of zero or less at this point stops the
                // guide even though both images are in hand.
                final int searchBarTop = mGuideHost.getSearchBarTop();
                if (searchBarTop <= 0) {
                    VelronoLog.d(TAG, "onImageReady: search bar is not at correct position");
                    BrickMainGuideRecorder
                            .recordBrickMainGuideShowFail("search_bar_off");
                    notifyFailToShow();
                    return;
                }

                // The map is looked up with the same URLs passed to loadImages, which keys each
                // entry by the job's URL.
                setupImageView(contentView, picImageBean, imageData.get(picImageBean.getUrl()));
                setupImageView(buttonView, buttonImageBean,
                        imageData.get(buttonImageBean.getUrl()));
                // Both image views are sized before the layout is shown, so the first visible
                // frame already uses the scaled sizes.
                rootView.setVisibility(View.VISIBLE);
                notifyOnShow();
                BrickMainGuideRecorder.recordBrickMainGuideShow(bean.getType());
            }

            @Override
            public void onImageLoadFailed() {
                notifyFailToShow();
                BrickMainGuideRecorder
                        .recordBrickMainGuideShowFail("load_image_fail");
            }
        };
        loadImages(rootView.getContext(), listener, picImageBean.getUrl(), buttonImageBean.getUrl());
    }

    private void setupBackgroundClickListener(final @NonNull GuidanceBean.GuideBean bean, final View rootView) {
        // Taps on the background layout dismiss with the "other" reason, while the search bar and
        // the button report "ss" and "ssk".
        final View bgLayout = rootView.findViewById(R.id.brick_main_guide_layout);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                notifyDismiss();
                BrickMainGuideRecorder
                        .recordBrickMainGuideDismiss(bean.getType(), "other");
            }
        });
    }

    private void setupSearchBar(final @NonNull GuidanceBean.GuideBean bean, @Nullable String keywords, final View rootView) {
        ViewGroup.MarginLayoutParams layoutParams;
        int topMargin;
        View searchBarView = rootView.findViewById(R.id.search_bar);
        // heightDiff compares the host's real search bar height with the copy's fixed height from
        // resources; adding half of it to the host's top centers the copy vertically. For example,
        // a top of 200, a host height of 100 and a resource height of 80 give a difference of 20
        // and a top margin of 210; a difference of -21 gives 189.5, which the cast truncates to
        // 189.
        final int heightDiff = mGuideHost.getSearchBarHeight() -
                rootView.getResources().getDimensionPixelSize(R.dimen.brick_main_guide_search_bar_height);
        // 居中
        topMargin = (int)(mGuideHost.getSearchBarTop() + 0.5f * heightDiff);

        final String finalTitleText;
        // An empty caller keyword falls back to the bean's title, and an empty title leaves the
        // keyword null, so no text is set and no keyword query is added on click.
        if (TextUtils.isEmpty(keywords)) {
            // use server's title
            if (!TextUtils.isEmpty(bean.getTitle())) {
                keywords = bean.getTitle();
            } else {
                keywords = null;
            }
        }

        // Copied into a final local so the click listener below captures the chosen text.
        finalTitleText = keywords;
        if (!TextUtils.isEmpty(finalTitleText)) {
            final TextView searchContentView = (TextView) rootView.findViewById(R.id.search_content);
            searchContentView.setText(finalTitleText);
        }

        searchBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(rootView.getContext(), bean.getTitleAction(), finalTitleText);
                rootView.setVisibility(View.GONE);
                notifyDismiss();
                BrickMainGuideRecorder
                        .recordBrickMainGuideDismiss(bean.getType(), "ss");
            }
        });

        // The margin is applied only when the search bar has layout params; otherwise the copy
        // stays where the layout puts it.
        layoutParams = (ViewGroup.MarginLayoutParams) searchBarView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = topMargin;
            searchBarView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes are designed against a 750-wide reference, scaled to the screen width, then shrunk
     * further if still wider than the screen. For example, on a 750-pixel screen a bean of 1000 by
     * 500 gives scale 1, then scale2 0.75, and a final size of 750 by 375. The bean's w and h win
     * when positive; otherwise the decoded image's size is used. If either scaled result is not
     * positive, the view keeps its existing params.
     */
    private void setupImageView(@NonNull final ImageView imageView,
                                @NonNull final ImageBean imageBean, @NonNull final ImageData imageData) {
        imageView.setImageDrawable(imageData.getDrawable());
        float scale = VelronoApplication.SCREEN_WIDTH / 750.f;
        int originalWidth;
        int originalHeight;
        if (imageBean.getW() > 0) {
            originalWidth = imageBean.getW();
        } else {
            originalWidth = imageData.getWidth();
        }
        if (imageBean.getH() > 0) {
            originalHeight = imageBean.getH();
        } else {
            originalHeight = imageData.getHeight();
        }

        int newWidth = (int) (originalWidth * scale);
        int newHeight = (int) (originalHeight * scale);

        if (newWidth > 0 && newHeight > 0) {
            final int viewWidth = VelronoApplication.SCREEN_WIDTH;
            float scale2 = 1.f;
            if (newWidth > viewWidth) {
                scale2 = (float) viewWidth / newWidth;
            }

            int finalWidth = (int) (newWidth * scale2);
            int finalHeight = (int) (newHeight * scale2);

            // 这里设置图片大小只是为了保证在 wrap_content 时，RelativeLayout 能够找到正确的位置
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.width = finalWidth;
                params.height = finalHeight;
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Does nothing when there is no action or no link. A non-empty keyword is set as the "keyword"
     * query parameter, replacing any existing one, before the link is handed to
     * Utils.openVelronoScheme.
     */
    private void openUrl(Context context, SuperfanActionBean action, String keyword) {
        if (action == null) {
            return;
        }

        String url = action.getLink();
        if (url == null) {
            return;
        }

        VelronoUrl velronoUrl = new VelronoUrl(url);
        if (!TextUtils.isEmpty(keyword)) {
            velronoUrl.addOrReplaceQuery("keyword", keyword);
        }

        Utils.openVelronoScheme(context, velronoUrl.getUrl());
    }

    private void loadImages(Context context, final ImagePrepareListener prepareListener,
                            final String... urls) {
        // A null or empty URL list returns without ever calling the listener.
        if (urls == null || urls.length <= 0) {
            return;
        }

        final Map<String, ImageData> images = new HashMap<>();
        // Shared by the per-URL callbacks: the first failure sets it, later successes are then
        // ignored, and getAndSet makes sure onImageLoadFailed is reported once per loadImages
        // call.
        final AtomicBoolean failed = new AtomicBoolean(false);
        for (final String url : urls) {
            ImageUtil.with(context)
                    .loadImage(url, new ImageListener() {
                        @Override
                        public void onStart(ImageJob job) {

                        }

                        @Override
                        public void onSuccess(ImageData data, ImageJob job, boolean isCached) {
                            if (failed.get()) {
                                return;
                            }

                            Drawable drawable;
                            if (data != null) {
                                drawable = data.getDrawable();
                            } else {
                                drawable = null;
                            }

                            // A success callback without a drawable is handled the same as a load
                            // error.
                            if (drawable == null) {
                                handleLoadFail();
                            } else {
                                String url = job.getUrl();
                                images.put(url, data);

                                // Readiness is judged by the map's size reaching the URL count,
                                // and onImageReady receives the same map that collected the
                                // results.
                                if (images.size() >= urls.length) {
                                    if (prepareListener != null) {
                                        prepareListener.onImageReady(images);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ImageError error, ImageJob job) {
                            handleLoadFail();
                        }

                        private void handleLoadFail() {
                            if (!failed.getAndSet(true)) {
                                if (prepareListener != null) {
                                    prepareListener.onImageLoadFailed();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Callback contract for loadImages: onImageReady when every URL has produced a drawable, or
     * onImageLoadFailed on the first failed load.
     */
    private interface ImagePrepareListener {
        void onImageReady(Map<String, ImageData> imageData);

        void onImageLoadFailed();
    }
}
