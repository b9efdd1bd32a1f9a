package com.velrono.android.basicarc.ui.view.director;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Round list guide at the bottom corner: either a back-to-top arrow or the browsing position as
 * "current/total".
 */
public class DirectorView extends FrameLayout {

    public static final int STATE_ARROW = 0;
    public static final int STATE_COUNT = 1;

    private final ImageView mArrow;
    private final TextView mCount;
    private int mCurrent;
    private int mTotal;
    private int mState = STATE_ARROW;

    public DirectorView(Context context) {
        this(context, null);
    }

    public DirectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xE6FFFFFF);
        bg.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), 0x1A000000);
        setBackgroundDrawable(bg);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        mArrow = new ImageView(context);
        mArrow.setImageResource(android.R.drawable.arrow_up_float);
        mArrow.setScaleType(ImageView.ScaleType.CENTER);
        addView(mArrow, new LayoutParams(size, size, Gravity.CENTER));
        mCount = new TextView(context);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mCount.setTextColor(0xFF333333);
        mCount.setGravity(Gravity.CENTER);
        addView(mCount, new LayoutParams(size, size, Gravity.CENTER));
        updateState(STATE_ARROW);
    }

    public void updateState(int state) {
        mState = state;
        mArrow.setVisibility(state == STATE_ARROW ? VISIBLE : GONE);
        mCount.setVisibility(state == STATE_COUNT ? VISIBLE : GONE);
    }

    public int getState() {
        return mState;
    }

    public void setCurrent(int current) {
        mCurrent = current;
        refreshCount();
    }

    public void setTotal(int total) {
        mTotal = total;
        refreshCount();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public int getTotal() {
        return mTotal;
    }

    private void refreshCount() {
        mCount.setText(Math.min(mCurrent, Math.max(mTotal, mCurrent)) + "/" + mTotal);
    }
}
