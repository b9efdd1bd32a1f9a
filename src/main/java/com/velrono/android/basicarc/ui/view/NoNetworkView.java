package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a page could not load for lack of network: a note and a retry button.
 */
public class NoNetworkView extends LinearLayout {

    private final TextView mRefresh;

    public NoNetworkView(Context context) {
        this(context, null);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        TextView note = new TextView(context);
        note.setText("网络不给力，请检查网络设置");
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        note.setTextColor(0xFF999999);
        addView(note);
        mRefresh = new TextView(context);
        mRefresh.setText("重新加载");
        mRefresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRefresh.setTextColor(0xFF333333);
        int pad = (int) (12 * density);
        mRefresh.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        addView(mRefresh, lp);
    }

    public void setOnRefreshClickListener(OnClickListener listener) {
        mRefresh.setOnClickListener(listener);
    }
}
