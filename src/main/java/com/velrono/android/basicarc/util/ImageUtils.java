package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.cache.ImageDiskCache;

/**
 * Short forms of the image loader for pages.
 */
public class ImageUtils {

    /** Shows url in view, with defaultId meanwhile and on failure. */
    public static void displayImg(Activity activity, String url, ImageView view, int defaultId) {
        if (activity == null || view == null) {
            return;
        }
        ImageUtil.with(activity).displayImage(view, url,
                new ImageRequestConfig().setDefaultImageResId(defaultId).setErrorImageResId(defaultId));
    }

    /** Shows url in view, with no place holder. */
    public static void displayImg(Context context, String url, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        ImageUtil.with(context).displayImage(view, url);
    }

    /** Deletes the downloaded images (the user's "clear cache"); runs on a background thread. */
    public static void clearCache() {
        if (VelronoApplication.instance != null) {
            ImageDiskCache.getInstance(VelronoApplication.instance).clear();
        }
    }
}
