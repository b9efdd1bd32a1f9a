package com.velrono.android.basicarc.engine.layout.interfaces;

import android.content.Context;
import android.widget.ImageView;

import com.velrono.android.basicarc.engine.layout.image.ImageConfig;

/**
 * Loads the images of templates for the layout engine (the host app's image loader).
 */
public interface ImageProvider {

    /**
     * Loads the image at url; the callback hears the start and then the drawable or the failure.
     * config may be null.
     */
    void load(Context context, String url, ImageConfig config, LoadImageCallback callback);

    /** Drops what the view shows and any load pending for it. */
    void clearImage(ImageView view);
}
