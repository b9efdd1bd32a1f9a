package com.velrono.android.basicarc.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple message dialog (title, message, an extra styled message, one button). It shows as
 * soon as it is made; the texts can be set afterwards.
 */
public class VelronoDialog {

    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mMessageExtra;
    private final TextView mPositive;

    public VelronoDialog(Context context) {
        int pad = Utils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mTitle = text(context, root, 17, Color.BLACK);
        mTitle.setGravity(Gravity.CENTER);
        mMessage = text(context, root, 14, 0xff666666);
        mMessageExtra = text(context, root, 14, 0xff333333);
        mPositive = text(context, root, 16, 0xfff85d23);
        mPositive.setGravity(Gravity.CENTER);
        mPositive.setPadding(0, pad, 0, 0);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root, new ViewGroup.LayoutParams(Utils.dip2px(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
    }

    private static TextView text(Context context, LinearLayout parent, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setVisibility(View.GONE);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private static void set(TextView tv, CharSequence text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        set(mTitle, title);
    }

    /** Title text size in pixels. */
    public void setTitleSize(int px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setMessage(String message) {
        set(mMessage, message);
    }

    public void setMessageExtra(SpannableString message) {
        set(mMessageExtra, message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        set(mPositive, text);
        mPositive.setOnClickListener(listener);
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
