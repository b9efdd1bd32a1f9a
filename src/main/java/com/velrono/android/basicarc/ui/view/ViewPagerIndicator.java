package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots under a banner; the current page's dot is wider and highlighted.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int NORMAL_COLOR = 0x80FFFFFF;
    private static final int CURRENT_COLOR = 0xFFFFFFFF;

    private int mCurrent = -1;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void clearPoints() {
        removeAllViews();
        mCurrent = -1;
    }

    /** Shows count dots, the first one current. */
    public void resetPoints(int count) {
        clearPoints();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams((int) (5 * density), (int) (5 * density));
            lp.leftMargin = lp.rightMargin = (int) (2.5f * density);
            addView(dot, lp);
            styleDot(dot, false);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        setcurrentPoint(0);
    }

    public void setcurrentPoint(int position) {
        if (getChildCount() == 0) {
            return;
        }
        int index = ((position % getChildCount()) + getChildCount()) % getChildCount();
        if (mCurrent >= 0 && mCurrent < getChildCount()) {
            styleDot(getChildAt(mCurrent), false);
        }
        styleDot(getChildAt(index), true);
        mCurrent = index;
    }

    private void styleDot(View dot, boolean current) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(current ? CURRENT_COLOR : NORMAL_COLOR);
        bg.setCornerRadius(3 * density);
        dot.setBackgroundDrawable(bg);
        LayoutParams lp = (LayoutParams) dot.getLayoutParams();
        lp.width = (int) ((current ? 10 : 5) * density);
        dot.setLayoutParams(lp);
    }
}
