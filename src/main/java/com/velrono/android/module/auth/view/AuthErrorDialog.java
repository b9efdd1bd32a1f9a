package com.velrono.android.module.auth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velrono.android.lib.R;

/**
 * Tells the user an authorization failed, with the server's title and message when given.
 */
public final class AuthErrorDialog {

    private static final String DEFAULT_TITLE = "授权失败";
    private static final String DEFAULT_MSG = "授权未完成，请稍后重试";

    private AuthErrorDialog() {
    }

    /**
     * Shows nothing for a finishing activity; the listener then hears the dismiss at once.
     */
    public static void show(Activity activity, String title, String msg, DialogInterface.OnDismissListener listener) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onDismiss(null);
            }
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title)
                .setMessage(TextUtils.isEmpty(msg) ? DEFAULT_MSG : msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
