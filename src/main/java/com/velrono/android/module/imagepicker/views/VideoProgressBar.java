/*
 * Draws a horizontal progress track with a thumb image. updateProgress clamps the fraction and
 * invalidates; onDraw paints a gray track across the full width, stretches a foreground bitmap
 * over the completed part, then draws the square thumb near the progress point, all centered
 * vertically.
 */
package com.velrono.android.module.imagepicker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VideoProgressBar extends View {
    private final Rect mTempRect = new Rect();
    private final Paint mPaint = new Paint();

    private Bitmap mForeground;
    private Bitmap mThumbnail;
    private float mProgress;
    private int mBackgroundColor = 0xff999999;
    private int mThumbnailSize = Utils.dip2px(17);
    private int mProgressHeight = Utils.dip2px(4);

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mForeground = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_video_pick_progress);
        mThumbnail = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_video_pick_thumb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Pixel position of the progress point, e.g. width 300 at progress 0.5 gives 150.
        int x = (int) (width * mProgress);

        // Centers the track vertically: a height of 40 with a track of 12 gives a top of 14.
        int y = (int) (0.5f * (height - mProgressHeight));
        mTempRect.set(0, y, width, y + mProgressHeight);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mTempRect, mPaint);

        // Same band cut off at x, so at progress 0 the rectangle has zero width and no foreground
        // shows.
        mTempRect.set(0, y, x, y + mProgressHeight);
        canvas.drawBitmap(mForeground, null, mTempRect, null);

        y = (int) (0.5f * (height - mThumbnailSize));
        // Places the thumb so its right edge sits at the progress point, clamped so it never
        // starts left of 0 or past width minus half its size; with width 300, x 150 and size 51
        // the thumb starts at min(274, 99) = 99.
        x = Math.max(0, Math.min((int) (width - 0.5f * mThumbnailSize), x - mThumbnailSize));
        mTempRect.set(x, y, x + mThumbnailSize, y + mThumbnailSize);
        canvas.drawBitmap(mThumbnail, null, mTempRect, null);
    }

    public void updateProgress(float progress) {
        // Values outside 0..1 are clamped before the redraw.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }
}
