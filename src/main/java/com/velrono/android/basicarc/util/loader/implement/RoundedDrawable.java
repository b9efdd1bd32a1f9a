package com.velrono.android.basicarc.util.loader.implement;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn with rounded corners, scaled to the bounds. Subclasses pick which corners are
 * rounded (all four here).
 */
public class RoundedDrawable extends Drawable {

    protected static final int TOP_LEFT = 1;
    protected static final int TOP_RIGHT = 2;
    protected static final int BOTTOM_RIGHT = 4;
    protected static final int BOTTOM_LEFT = 8;

    private final Bitmap mBitmap;
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RoundedDrawable(Bitmap bitmap, int radius) {
        mBitmap = bitmap;
        mRadius = radius;
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** Which corners are rounded (TOP_LEFT | ...). */
    protected int corners() {
        return TOP_LEFT | TOP_RIGHT | BOTTOM_RIGHT | BOTTOM_LEFT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
        m.postTranslate(bounds.left, bounds.top);
        mPaint.getShader().setLocalMatrix(m);
        int c = corners();
        float r = mRadius;
        float[] radii = {
                (c & TOP_LEFT) != 0 ? r : 0, (c & TOP_LEFT) != 0 ? r : 0,
                (c & TOP_RIGHT) != 0 ? r : 0, (c & TOP_RIGHT) != 0 ? r : 0,
                (c & BOTTOM_RIGHT) != 0 ? r : 0, (c & BOTTOM_RIGHT) != 0 ? r : 0,
                (c & BOTTOM_LEFT) != 0 ? r : 0, (c & BOTTOM_LEFT) != 0 ? r : 0};
        mPath.reset();
        mPath.addRoundRect(new RectF(bounds), radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
