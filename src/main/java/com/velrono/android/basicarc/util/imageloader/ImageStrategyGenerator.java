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

    /** null when there is no image or it has no url; the lighter copy may load first. */
    public static ImageStrategy generateImageStrategy(Context context, ImageBean image, ImageRequestConfig config) {
        return generateImageStrategy(context, image, config, true);
    }

    /**
     * null when there is no image or it has no url. With allowLowDefinition, an image whose full
     * copy is not cached yet loads its LD url first on a network other than wifi, and the full url
     * follows as the update url; otherwise (and for preloading) the full url is loaded.
     */
    public static ImageStrategy generateImageStrategy(Context context, ImageBean image, ImageRequestConfig config,
                                                      boolean allowLowDefinition) {
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            return null;
        }
        String url = image.getUrl();
        String urlLD = image.getUrlLD();
        if (!allowLowDefinition || context == null || TextUtils.isEmpty(urlLD) || urlLD.equals(url)
                || com.velrono.android.basicarc.util.Utils.isWifiConnection(context)
                || ImageLoader.getInstance(context).isInCache(context, url, config)) {
            return new ImageStrategy(url, null);
        }
        return new ImageStrategy(urlLD, url);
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
