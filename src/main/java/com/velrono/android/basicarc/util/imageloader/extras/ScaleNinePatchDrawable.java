package com.velrono.android.basicarc.util.imageloader.extras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * A nine-patch drawn at a scale: its fixed (unstretched) parts are scaled too, so a nine-patch
 * made for one height keeps its look on a view of another height.
 */
public class ScaleNinePatchDrawable extends NinePatchDrawable {

    private final NinePatch mNinePatch;
    private float mScale = 1f;

    public ScaleNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(null, bitmap, chunk, padding, srcName);
        mNinePatch = new NinePatch(bitmap, chunk, srcName);
    }

    public void setScale(float scale) {
        if (scale > 0 && scale != mScale) {
            mScale = scale;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int save = canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(mScale, mScale);
        mNinePatch.draw(canvas, new Rect(0, 0, Math.round(b.width() / mScale), Math.round(b.height() / mScale)));
        canvas.restoreToCount(save);
    }
}
