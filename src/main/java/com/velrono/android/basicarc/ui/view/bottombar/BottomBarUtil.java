package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

/**
 * Helpers the bottom bar item views share for their icons and widths. Image sizes in
 * {@link ImageBean} are given for a 2x screen, so half of them is used as dp.
 */
final class BottomBarUtil {

    private BottomBarUtil() {
    }

    /**
     * Shows an icon: the image at url when there is one (the local drawable stays while it loads
     * and if it fails), else the local drawable.
     */
    static void showIconImage(Context context, ImageView imageView, String url, int defaultResId) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultResId > 0) {
                imageView.setImageResource(defaultResId);
            }
            return;
        }
        ImageRequestConfig config = ImageRequestConfig.deFaultConfig()
                .setDefaultImageResId(defaultResId)
                .setErrorImageResId(defaultResId);
        ImageUtil.with(context).displayImage(imageView, url, config);
    }

    /** Loads the image at url into imageView; nothing is shown for an empty url. */
    static void displayImage(Context context, ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageUtil.with(context).displayImage(imageView, url);
    }

    /**
     * Adds an image view at the end of parent, sized from the bean (wrap content when the bean has
     * no size) and centred vertically, loads the bean's image into it and returns it.
     */
    static ImageView addImageView(ImageBean image, ViewGroup parent) {
        Context context = parent.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (image != null && image.getW() > 0 && image.getH() > 0) {
            width = Utils.dip2px(image.getW() / 2f);
            height = Utils.dip2px(image.getH() / 2f);
        }
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            parent.addView(imageView, params);
        } else {
            parent.addView(imageView, new ViewGroup.LayoutParams(width, height));
        }

        if (image != null) {
            displayImage(context, imageView, image.getUrl());
        }
        return imageView;
    }

    /** Gives view a fixed width (never below 0), e.g. to shrink a text that would overflow. */
    static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(Math.max(width, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = Math.max(width, 0);
        }
        view.setLayoutParams(params);
    }
}
