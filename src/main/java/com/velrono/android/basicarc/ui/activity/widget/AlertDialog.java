package com.velrono.android.basicarc.ui.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's plain alert: an optional icon and a message above up to two buttons (negative on the
 * left, positive on the right), built with {@link Builder}. A tap on either button runs its
 * listener, if any, and then closes the dialog.
 */
public class AlertDialog extends Dialog {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int NEGATIVE_COLOR = 0xFF999999;
    private static final int POSITIVE_COLOR = 0xFFFF5A00;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context mContext;
        private int mIconId;
        private CharSequence mMessage;
        private boolean mCancelable = true;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        /** The icon shown above the message; 0 for none. */
        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /** Whether back and taps outside close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /** The right button; a null listener only closes the dialog. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /** The left button; a null listener only closes the dialog. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext);
            int padding = dp(20);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(6));
            root.setBackground(bg);
            root.setMinimumWidth(dp(270));

            if (mIconId != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(mIconId);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = padding;
                root.addView(icon, lp);
            }

            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextColor(TEXT_COLOR);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                message.setGravity(Gravity.CENTER);
                message.setPadding(padding, padding, padding, padding);
                root.addView(message, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (mPositiveText != null || mNegativeText != null) {
                View line = new View(mContext);
                line.setBackgroundColor(DIVIDER_COLOR);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (mNegativeText != null) {
                    buttons.addView(createButton(dialog, mNegativeText, NEGATIVE_COLOR,
                            mNegativeListener, DialogInterface.BUTTON_NEGATIVE), buttonParams());
                }
                if (mPositiveText != null && mNegativeText != null) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(DIVIDER_COLOR);
                    buttons.addView(divider, new LinearLayout.LayoutParams(1,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (mPositiveText != null) {
                    buttons.addView(createButton(dialog, mPositiveText, POSITIVE_COLOR,
                            mPositiveListener, DialogInterface.BUTTON_POSITIVE), buttonParams());
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }

        private TextView createButton(final AlertDialog dialog, CharSequence text, int color,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(mContext);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }

        private LinearLayout.LayoutParams buttonParams() {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
