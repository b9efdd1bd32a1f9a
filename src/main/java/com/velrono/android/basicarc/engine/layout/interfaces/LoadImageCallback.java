package com.velrono.android.basicarc.engine.layout.interfaces;

import android.graphics.drawable.Drawable;

/**
 * Hears one image load of an {@link ImageProvider}.
 */
public interface LoadImageCallback {

    /** The outcome of a load: the url asked for and the drawable got (null on failure). */
    class DrawableRequestResult {
        public final String url;
        public final Drawable drawable;

        public DrawableRequestResult(String url, Drawable drawable) {
            this.url = url;
            this.drawable = drawable;
        }
    }

    void onRequestStart();

    void onRequestDrawableCompleted(DrawableRequestResult result);

    void onRequestDrawableFailed(String error, DrawableRequestResult result);
}
