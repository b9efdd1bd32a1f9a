package com.velrono.android.basicarc.util.imageloader.bitmap_recycle;

import android.graphics.Bitmap;

/** Bitmaps no longer shown, kept to be decoded into again. */
public interface BitmapPool {

    /** A kept bitmap of exactly this size and config (taken out of the pool), or null. */
    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void clear();
}
