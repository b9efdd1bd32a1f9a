package com.velrono.android.basicarc.util.loader;

import android.graphics.drawable.Drawable;

import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;

/**
 * A loaded image of the loader. isCacheData tells it came from a cache (not the network).
 */
public abstract class ImageData {

    public final LoaderUtil.Type type;
    public boolean isCacheData;

    protected ImageData(LoaderUtil.Type type) {
        this.type = type;
    }

    public abstract Object getData();

    public abstract Drawable getDrawable();

    /** Whether it still holds a usable image. */
    public abstract boolean isValidObj();

    /** Shows the image through the handler (remote: it just came from the network, so it may fade in). */
    public abstract void displayContent(VelronoImageHandler handler, boolean remote);
}
