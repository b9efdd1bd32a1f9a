package com.velrono.android.basicarc.ui.activity.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.lib.R;

/**
 * Loading toasts: a spinner with an optional message in a dark rounded box. The layout is also
 * handed out on its own, for pages that lay it over their content.
 */
public class CustomToast {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Toast mToast;

    private CustomToast(Context context, View view) {
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

    public static CustomToast createProgressCustomToast(String message, Context context) {
        return new CustomToast(context, createLoadingBox(message, context));
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }

    /**
     * Shows the toast for durationMillis and then cancels it, so a toast shown again replaces the
     * earlier one instead of queueing after it.
     */
    public static void singleShow(final Toast toast, int durationMillis) {
        if (toast == null) {
            return;
        }
        toast.setDuration(durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMillis);
    }

    /**
     * A full-size layer with the loading box in its centre; the message view has the id
     * toast_textview so callers can change the text later.
     */
    public static View createLoadingLayout(String message, Context context) {
        FrameLayout layer = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layer.addView(createLoadingBox(message, context), lp);
        return layer;
    }

    private static View createLoadingBox(String message, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackgroundDrawable(bg);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setId(R.id.toast_textview);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad / 2, 0, 0);
        text.setText(message);
        text.setVisibility(message == null ? View.GONE : View.VISIBLE);
        box.addView(text);
        return box;
    }
}
