package com.velrono.android.basicarc.util.loader.implement;

import android.graphics.Bitmap;

/** A bitmap with only the bottom-left corner rounded. */
public class LeftBottomRoundedDrawable extends RoundedDrawable {

    public LeftBottomRoundedDrawable(Bitmap bitmap, int radius) {
        super(bitmap, radius);
    }

    @Override
    protected int corners() {
        return BOTTOM_LEFT;
    }
}
