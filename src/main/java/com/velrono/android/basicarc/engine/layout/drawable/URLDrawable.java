package com.velrono.android.basicarc.engine.layout.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A place holder for an image of a rich text: it takes its size at once (so the text lays out)
 * and draws the loaded image inside those bounds once it arrives.
 */
public class URLDrawable extends Drawable {

    private final String mUrl;
    private Drawable mDrawable;

    public URLDrawable(String url, int width, int height) {
        mUrl = url;
        setBounds(0, 0, width, height);
    }

    public String getUrl() {
        return mUrl;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /** Puts the loaded image in, scaled to the place holder's bounds. */
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (drawable != null) {
            drawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return mDrawable == null ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }
}
