package com.velrono.android.basicarc.util.loader.implement;

import android.graphics.Bitmap;

/** A bitmap with only the top two corners rounded. */
public class TopRoundedDrawable extends RoundedDrawable {

    public TopRoundedDrawable(Bitmap bitmap, int radius) {
        super(bitmap, radius);
    }

    @Override
    protected int corners() {
        return TOP_LEFT | TOP_RIGHT;
    }
}
