package com.velrono.android.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's plain alert: an optional icon, a main text, a sub text and one or two buttons. A
 * button runs its listener (if any) and closes the dialog. Views are built in code.
 */
public class CommonDialog extends Dialog {

    private static final int COLOR_MAIN = 0xff333333;
    private static final int COLOR_SUB = 0xff999999;
    private static final int COLOR_POSITIVE = 0xffff4040;

    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mMainText;
        private CharSequence mSubText;
        private int mIconResId;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMainText(int resId) {
            return setMainText(mContext.getText(resId));
        }

        public Builder setMainText(CharSequence text) {
            mMainText = text;
            return this;
        }

        public Builder setSubText(int resId) {
            return setSubText(mContext.getText(resId));
        }

        public Builder setSubText(CharSequence text) {
            mSubText = text;
            return this;
        }

        public Builder setIcon(int resId) {
            mIconResId = resId;
            return this;
        }

        public Builder setPositiveButton(int resId, View.OnClickListener listener) {
            mPositiveText = mContext.getText(resId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener listener) {
            mNegativeText = mContext.getText(resId);
            mNegativeListener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(mContext);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, dp(12));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);

            if (mIconResId != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(mIconResId);
                root.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            if (!TextUtils.isEmpty(mMainText)) {
                TextView main = text(mMainText, 16, COLOR_MAIN);
                main.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(main);
            }
            if (!TextUtils.isEmpty(mSubText)) {
                root.addView(text(mSubText, 14, COLOR_SUB));
            }

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, dp(12), 0, 0);
            if (mNegativeText != null) {
                buttons.addView(button(dialog, mNegativeText, COLOR_SUB, mNegativeListener),
                        new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            if (mPositiveText != null) {
                buttons.addView(button(dialog, mPositiveText, COLOR_POSITIVE, mPositiveListener),
                        new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root, new LinearLayout.LayoutParams(dp(280),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new GradientDrawable());
            }
            return dialog;
        }

        private TextView text(CharSequence content, int sp, int color) {
            TextView tv = new TextView(mContext);
            tv.setText(content);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dp(8), 0, 0);
            return tv;
        }

        private TextView button(final CommonDialog dialog, CharSequence content, int color,
                final View.OnClickListener listener) {
            TextView tv = text(content, 16, color);
            tv.setPadding(0, 0, 0, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            return tv;
        }

        private int dp(int value) {
            return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
