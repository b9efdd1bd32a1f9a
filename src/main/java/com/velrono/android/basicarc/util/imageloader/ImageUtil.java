package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * Entry to the image loader: ImageUtil.with(context).loadImage(url, config, listener) hands the
 * decoded image to the listener; displayImage(view, url, config) shows it in the view, with the
 * config's placeholder meanwhile and its error image on failure. A view reused for another url
 * ignores the older load.
 */
public class ImageUtil {

    /** The url each view was last asked to show (main thread only). */
    private static final Map<ImageView, String> sViewUrls = new WeakHashMap<ImageView, String>();

    private final Context mContext;

    private ImageUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageUtil with(Context context) {
        return new ImageUtil(context);
    }

    public void loadImage(String url, ImageListener listener) {
        loadImage(url, null, listener);
    }

    public void loadImage(final String url, final ImageRequestConfig config, final ImageListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadImage(url, config, listener);
                }
            });
            return;
        }
        ImageLoader.getInstance(mContext).loadImageData(url, config, listener);
    }

    public void displayImage(ImageView view, String url) {
        displayImage(view, url, null);
    }

    public void displayImage(final ImageView view, final String url, ImageRequestConfig config) {
        if (view == null) {
            return;
        }
        final ImageRequestConfig conf = config == null ? ImageRequestConfig.deFaultConfig() : config;
        sViewUrls.put(view, url);
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(view, conf.getErrorImageResId() > 0 ? conf.getErrorImageResId() : conf.getDefaultImageResId());
            return;
        }
        loadImage(url, conf, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
                showPlaceholder(view, conf.getDefaultImageResId());
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                if (TextUtils.equals(url, sViewUrls.get(view)) && data != null) {
                    data.displayContent(view, conf, true);
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                if (TextUtils.equals(url, sViewUrls.get(view)) && error.type != ImageError.Type.CANCEL_ERROR) {
                    showPlaceholder(view, conf.getErrorImageResId() > 0 ? conf.getErrorImageResId() : conf.getDefaultImageResId());
                }
            }
        });
    }

    private static void showPlaceholder(ImageView view, int resId) {
        if (resId > 0) {
            view.setImageResource(resId);
        }
    }
}
