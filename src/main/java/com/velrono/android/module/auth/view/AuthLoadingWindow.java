package com.velrono.android.module.auth.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * A full-window, dimmed popup with a spinner, shown while an authorization is uploaded. It keeps
 * touches from reaching the page below.
 */
public class AuthLoadingWindow extends PopupWindow {

    public AuthLoadingWindow(Activity activity) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(0x66000000);
        ProgressBar progressBar = new ProgressBar(activity);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(false);
    }
}
