package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading state of the brick pages: a spinner with "loading" under it, centred; the spinner only
 * runs while the view is shown.
 */
public class BrickLoadingView extends LinearLayout {

    private final ProgressBar mProgress;

    public BrickLoadingView(Context context) {
        this(context, null);
    }

    public BrickLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        addView(mProgress);
        TextView text = new TextView(context);
        text.setText("努力加载中...");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xFF999999);
        text.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0, 0);
        addView(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mProgress != null) {
            mProgress.setVisibility(visibility == VISIBLE ? VISIBLE : GONE);
        }
    }
}
