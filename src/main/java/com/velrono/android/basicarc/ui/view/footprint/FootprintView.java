package com.velrono.android.basicarc.ui.view.footprint;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Round "footprint" button floating over a result list, with a red point for news; it can slide
 * out of sight while the list is scrolled down.
 */
public class FootprintView extends FrameLayout {

    private final View mRedPoint;
    private boolean mHidden;

    public FootprintView(Context context) {
        this(context, null);
    }

    public FootprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        TextView label = new TextView(context);
        label.setText("足迹");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(0xFF333333);
        label.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xF2FFFFFF);
        bg.setStroke(Math.max(1, (int) density), 0x1A000000);
        label.setBackgroundDrawable(bg);
        LayoutParams lp = new LayoutParams(size, size);
        int margin = (int) (12 * density);
        lp.setMargins(margin, margin, margin, margin);
        addView(label, lp);
        mRedPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3D3D);
        mRedPoint.setBackgroundDrawable(dot);
        int dotSize = (int) (8 * density);
        LayoutParams dotLp = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT);
        dotLp.setMargins(0, margin, margin, 0);
        mRedPoint.setVisibility(GONE);
        addView(mRedPoint, dotLp);
    }

    public void setRedPointVisible(boolean visible) {
        mRedPoint.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Slides the button out to the right, or back. */
    public void setHidden(boolean hidden) {
        if (mHidden == hidden) {
            return;
        }
        mHidden = hidden;
        animate().translationX(hidden ? getWidth() : 0).setDuration(200).start();
    }
}
