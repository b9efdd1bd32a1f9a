package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Foot of the reminder list: a note that reminders come before each sale starts.
 */
public class SuperfanProductRemindFooterView extends LinearLayout {

    private final TextView mTitle;

    public SuperfanProductRemindFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setText("开抢前3分钟将提醒你");
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setTextColor(0xFF999999);
        addView(mTitle);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public int getTitleVisibility() {
        return mTitle.getVisibility();
    }
}
