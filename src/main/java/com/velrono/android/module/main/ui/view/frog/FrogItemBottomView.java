package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The bottom line of an activity item: its category, when it starts or started, and how many
 * have viewed it.
 */
public class FrogItemBottomView extends LinearLayout {

    private final TextView mCategoryView;
    private final TextView mTimeView;
    private final TextView mViewersView;

    public FrogItemBottomView(Context context) {
        this(context, null);
    }

    public FrogItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mCategoryView = newText(context);
        mTimeView = newText(context);
        mViewersView = newText(context);
        addView(mCategoryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mViewersView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setTextColor(Color.parseColor("#999999"));
        text.setSingleLine();
        text.setPadding(0, 0, 12, 0);
        return text;
    }

    /**
     * @param time    the activity's time in seconds; 0 or less shows none
     * @param viewers how many viewed it
     */
    public void updateView(String category, long time, String viewers) {
        mCategoryView.setText(category);
        mTimeView.setText(time > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000)) : "");
        mViewersView.setText(TextUtils.isEmpty(viewers) ? "" : viewers + "人看过");
    }

    /** Empties the line, when the item's data could not be had. */
    public void clearViewByException() {
        mCategoryView.setText("");
        mTimeView.setText("");
        mViewersView.setText("");
    }
}
