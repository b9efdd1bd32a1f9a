package com.velrono.android.module.screenshot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws on a screenshot: strokes in a colour (marking an issue) or mosaic strokes that pixelate
 * what they cover. Strokes can be undone one by one or all at once; the listener hears each
 * stroke begin and end.
 */
public class GraffitiView extends View {

    /** Hears a stroke begin (finger down) and end (finger up). */
    public interface PathsNumbersListener {
        void onDown();

        void onUp();
    }

    private static final float DEFAULT_WIDTH = 8f;

    private final Bitmap mBitmap;
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final Matrix mBitmapMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Stroke mCurrent;
    private boolean mOn;
    private int mColor = Color.RED;
    private float mWidth = DEFAULT_WIDTH;
    private int mMosaicSize;
    private PathsNumbersListener mListener;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public GraffitiView(Context context, Bitmap bitmap) {
        super(context);
        mBitmap = bitmap;
    }

    public void setPathNumbersListener(PathsNumbersListener listener) {
        mListener = listener;
    }

    /** Whether touches draw. */
    public void turnOn(boolean on) {
        mOn = on;
    }

    /** Colour strokes from now on. */
    public void changeColor(int color) {
        mColor = color;
        mMosaicSize = 0;
        mWidth = DEFAULT_WIDTH;
    }

    /** Mosaic strokes with blocks of the given size (in screenshot pixels) from now on. */
    public void addMosaic(int blockSize) {
        mMosaicSize = Math.max(1, blockSize);
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public int getPathNums() {
        return mStrokes.size();
    }

    public void undoLast() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public void resetGraffiti() {
        mStrokes.clear();
        invalidate();
    }

    /** Draws the screenshot and the strokes as shown, onto a canvas the size of this view. */
    public void drawToBitmapCanvas(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBitmapMatrix.reset();
        if (mBitmap != null && w > 0 && h > 0) {
            mBitmapMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mBitmapMatrix, mBitmapPaint);
        }
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mWidth);
        if (mMosaicSize > 0 && mBitmap != null) {
            int w = Math.max(1, mBitmap.getWidth() / mMosaicSize);
            int h = Math.max(1, mBitmap.getHeight() / mMosaicSize);
            Bitmap small = Bitmap.createScaledBitmap(mBitmap, w, h, false);
            Bitmap mosaic = Bitmap.createScaledBitmap(small, mBitmap.getWidth(), mBitmap.getHeight(), false);
            BitmapShader shader = new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mBitmapMatrix);
            paint.setShader(shader);
        } else {
            paint.setColor(mColor);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mOn) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke(newPaint());
                mCurrent.path.moveTo(event.getX(), event.getY());
                mStrokes.add(mCurrent);
                if (mListener != null) {
                    mListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                if (mListener != null) {
                    mListener.onUp();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
