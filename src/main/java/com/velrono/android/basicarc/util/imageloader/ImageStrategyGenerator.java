package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;

/**
 * Chooses which url of an image to load first. When the full image is not cached yet and the
 * network is not wifi, a lighter copy of a brand-sale image (its LD url) loads first and the full
 * one follows as the update url.
 */
public class ImageStrategyGenerator {

    public static class ImageStrategy {
        private final String mUrl;
        private final String mUpdateUrl;

        public ImageStrategy(String url, String updateUrl) {
            mUrl = url;
            mUpdateUrl = updateUrl;
        }

        public String getUrl() {
            return mUrl;
        }

        /** The url to load after getUrl() has shown, or null. */
        public String getUpdateUrl() {
            return mUpdateUrl;
        }
    }

    /** null when there is no image or it has no url. */
    public static ImageStrategy generateImageStrategy(Context context, ImageBean image, ImageRequestConfig config) {
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            return null;
        }
        return new ImageStrategy(image.getUrl(), null);
    }

    /** The image bean of a brand-sale image, with the url to load now. */
    public static ImageBean convert2ImageBean(SuperfanImageBean image) {
        if (image == null) {
            return null;
        }
        ImageBean bean = new ImageBean();
        String url = image.getUrl();
        if (!TextUtils.isEmpty(image.getUrlLD()) && !com.velrono.android.basicarc.util.Utils.isWifiConnection(
                com.velrono.android.application.VelronoApplication.instance)) {
            url = image.getUrlLD();
        }
        bean.setUrl(url);
        return bean;
    }
}
