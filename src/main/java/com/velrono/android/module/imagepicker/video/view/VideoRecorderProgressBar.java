/*
 * Draws a ring bitmap that is revealed clockwise from 12 o'clock in proportion to a progress
 * fraction. updateProgress clamps the fraction and invalidates; onDraw then builds a clip path
 * from it, draws the bitmap stretched over the whole view, and restores the canvas.
 */
package com.velrono.android.module.imagepicker.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VideoRecorderProgressBar extends View {
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private final RectF mTempRect = new RectF();

    private Bitmap mBitmap;
    private float mProgress;

    public VideoRecorderProgressBar(Context context) {
        this(context, null);
    }

    public VideoRecorderProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecorderProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bitmap is decoded once here and reused by every draw.
        mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_video_recording_rim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        mTempRect.set(0, 0, width, height);
        // Saving before clipping lets restore drop the clip, so it does not carry over to later
        // drawing on this canvas.
        canvas.save();

        float centerX = width * 0.5f;
        float centerY = height * 0.5f;
        // Progress in degrees, e.g. 0.25 gives 90, a sweep from 12 to 3 o'clock.
        float progress = 360 * mProgress;
        float radius = 0.5f * Math.min(width, height);

        // Clip to a pie slice starting at 12 o'clock and sweeping clockwise by the progress angle
        mPath.reset();
        mPath.moveTo(centerX, centerY);
        // Canvas angles grow clockwise because y points down, so -90 degrees converted to radians
        // is the 12 o'clock point at distance radius from the center.
        mPath.lineTo((float) (centerX + radius * Math.cos(-90 * Math.PI / 180)), (float) (centerY + radius * Math.sin(-90 * Math.PI / 180)));
        mPath.lineTo((float) (centerX + radius * Math.cos((progress - 90) * Math.PI / 180)), (float) (centerY + radius * Math.sin((progress - 90) * Math.PI / 180)));
        mPath.close();
        // The arc spans the view rectangle from -90 degrees by the same sweep, adding the curved
        // edge of the slice to the triangle.
        mPath.addArc(mTempRect, -90, progress);

        canvas.clipPath(mPath);
        canvas.drawBitmap(mBitmap, null, mTempRect, null);

        canvas.restore();
    }

    public void updateProgress(float progress) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }
}
