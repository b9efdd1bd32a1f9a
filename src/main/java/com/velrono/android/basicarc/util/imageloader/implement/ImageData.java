package com.velrono.android.basicarc.util.imageloader.implement;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;

/**
 * A loaded image: a bitmap, a GIF, an APNG or raw bytes.
 */
public interface ImageData {

    enum Type {
        BITMAP, GIF, APNG, BYTE
    }

    /** Bytes it holds in memory, for the memory cache. */
    int computeSize();

    boolean isEmpty();

    /** Shows the image in target, scaled as the config says. */
    void displayContent(ImageView target, ImageRequestConfig requestConfig, boolean isSuccessfullyLoaded);

    Object getData();

    Type getType();

    /** Whether its bitmap may go back to the pool once nobody uses it. */
    boolean isRecyclable();

    Drawable getDrawable();

    int getHeight();

    int getWidth();
}
