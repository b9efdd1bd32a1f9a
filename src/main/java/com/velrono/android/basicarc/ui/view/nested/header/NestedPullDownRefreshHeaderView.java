package com.velrono.android.basicarc.ui.view.nested.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.PullDownArrowRoundView;
import com.velrono.android.basicarc.ui.view.nested.NestedStickyRefreshLayout;

/**
 * Pull-down header: a ring that fills with the drag and a line telling what letting go will do.
 */
public class NestedPullDownRefreshHeaderView extends LinearLayout {

    private final PullDownArrowRoundView mArrow;
    private final TextView mText;

    public NestedPullDownRefreshHeaderView(Context context) {
        this(context, null);
    }

    public NestedPullDownRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        setPadding(0, pad, 0, pad);
        mArrow = new PullDownArrowRoundView(context);
        int size = (int) (22 * density);
        addView(mArrow, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mText.setTextColor(0xFF999999);
        mText.setPadding((int) (8 * density), 0, 0, 0);
        addView(mText);
        updateRefreshState(NestedStickyRefreshLayout.STATE_IDLE);
    }

    /** Drag progress, 1 at the refresh distance. */
    public void setProgress(float progress) {
        mArrow.setProgress((int) (Math.max(0f, Math.min(1f, progress)) * 360));
    }

    public void updateRefreshState(int state) {
        switch (state) {
            case NestedStickyRefreshLayout.STATE_RELEASE_TO_REFRESH:
                mText.setText("松开刷新");
                break;
            case NestedStickyRefreshLayout.STATE_REFRESHING:
                mText.setText("正在刷新...");
                mArrow.setProgress(360);
                break;
            default:
                mText.setText("下拉刷新");
                break;
        }
    }
}
