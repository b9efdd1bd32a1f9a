package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Pull-down arrow with a ring drawn around it that fills as the pull goes on: the progress is the
 * swept angle in degrees, 0 to 360.
 */
public class PullDownArrowRoundView extends AppCompatImageView {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public PullDownArrowRoundView(Context context) {
        this(context, null);
    }

    public PullDownArrowRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownArrowRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(0xFF999999);
    }

    /** Sets the swept angle, kept within 0 to 360. */
    public void setProgress(int progress) {
        int clamped = Math.max(0, Math.min(360, progress));
        if (clamped != mProgress) {
            mProgress = clamped;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0) {
            return;
        }
        float half = mRingPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, -90, mProgress, false, mRingPaint);
    }
}
