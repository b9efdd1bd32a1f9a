package com.velrono.android.basicarc.util.loader.implement;

import android.graphics.Bitmap;

/** A bitmap with only the top-right corner rounded. */
public class TopRightRoundedDrawable extends RoundedDrawable {

    public TopRightRoundedDrawable(Bitmap bitmap, int radius) {
        super(bitmap, radius);
    }

    @Override
    protected int corners() {
        return TOP_RIGHT;
    }
}
