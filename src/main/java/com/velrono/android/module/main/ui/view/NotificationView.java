package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * The notice bar under the main tab's title: one line of text, and a close icon at its end.
 */
public class NotificationView extends LinearLayout {

    private TextView mNoticeText;
    private TextView mCloseIcon;

    public NotificationView(Context context) {
        super(context);
        initLayout(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Utils.parseColor("fff7e0", "ff"));
        int padding = Utils.dip2px(context, 10f);
        setPadding(padding, 0, 0, 0);
        mNoticeText = new TextView(context);
        mNoticeText.setTextSize(13);
        mNoticeText.setTextColor(Utils.parseColor("ff6600", "ff"));
        mNoticeText.setSingleLine(true);
        mNoticeText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mNoticeText, new LayoutParams(0, Utils.dip2px(context, 34f), 1f));
        mNoticeText.setGravity(Gravity.CENTER_VERTICAL);
        mCloseIcon = new TextView(context);
        mCloseIcon.setText("\u00d7");
        mCloseIcon.setTextSize(18);
        mCloseIcon.setTextColor(Color.GRAY);
        mCloseIcon.setPadding(padding, 0, padding, 0);
        addView(mCloseIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void updateNotice(String content) {
        mNoticeText.setText(content);
    }

    public void setCloseIconClickListener(OnClickListener listener) {
        mCloseIcon.setOnClickListener(listener);
    }

    public void setNoticeClickListener(OnClickListener listener) {
        mNoticeText.setOnClickListener(listener);
    }
}
