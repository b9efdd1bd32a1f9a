/*
 * Draws a nine-patch at a settable scale factor. Padding reported to layout is multiplied by the
 * scale. Drawing shrinks the bounds by the scale, then enlarges the canvas by the same factor
 * about the top-left corner, so the stretchable regions are laid out in unscaled units while the
 * result still fills the original area.
 */
package com.velrono.android.basicarc.engine.layout.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ScaleNinePatchDrawable extends NinePatchDrawable {

    /**
     * Factor applied to padding and drawing; 1.0 and 0.0 both make draw fall through to the plain
     * nine-patch.
     */
    private float mScale = 1.0f;
    /**
     * Bounds last set by draw. They are kept so a later draw recognises its own shrunk bounds and
     * does not shrink them again.
     */
    private Rect mScaleBounds = null;

    public ScaleNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding,
            String srcName) {
        super(res, bitmap, chunk, padding, srcName);
    }

    public ScaleNinePatchDrawable(@Nullable Resources res, @NonNull NinePatch np) {
        super(res, np);
    }

    public ScaleNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect padding,
            String srcName) {
        super(bitmap, chunk, padding, srcName);
    }

    public ScaleNinePatchDrawable(@NonNull NinePatch np) {
        super(np);
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        boolean result = super.getPadding(padding);
        if (result) {
            // Each side is truncated toward zero after scaling, so padding 5 at scale 1.5 becomes
            // 7.
            padding.left = (int)(padding.left * mScale);
            padding.top = (int)(padding.top * mScale);
            padding.right = (int)(padding.right * mScale);
            padding.bottom = (int)(padding.bottom * mScale);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {

        if (mScale == 1.0f || mScale == 0.0f) {
            super.draw(canvas);
            return;
        }
        int saveCount = canvas.save();
        Rect bounds = getBounds();
        canvas.scale(mScale, mScale, bounds.left, bounds.top);
        // Bounds 0,0,100,50 at scale 2 become 0,0,50,25, and the canvas scale of 2 maps them back
        // to the full 100 by 50.
        if (mScaleBounds == null || !mScaleBounds.equals(bounds)) {
            Rect scaleBounds = new Rect();
            scaleBounds.left = bounds.left;
            scaleBounds.top = bounds.top;
            scaleBounds.right = bounds.left + Math.round(bounds.width() / mScale);
            scaleBounds.bottom = bounds.top + Math.round(bounds.height() / mScale);
            setBounds(scaleBounds);
            mScaleBounds = scaleBounds;
        }
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
