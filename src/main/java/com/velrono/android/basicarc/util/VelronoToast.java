package com.velrono.android.basicarc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's toast. show() only shows while the app is in the foreground, so a task finishing
 * after the user left does not pop text over another app; showAnyway() always shows.
 * The last shown toast is cancelled when a new one shows.
 */
public class VelronoToast {

    private static Toast sLast;

    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;
    private Toast mToast;

    private VelronoToast(Context context, CharSequence text, int duration) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mText = text;
        mDuration = duration;
    }

    public static VelronoToast makeText(Context context, CharSequence text, int duration) {
        return new VelronoToast(context, text, duration);
    }

    public static VelronoToast makeText(Context context, int resId, int duration) {
        return new VelronoToast(context, context.getString(resId), duration);
    }

    public void show() {
        if (!Foreground.get().isForeground() && !Utils.isRunningForground(mContext)) {
            return;
        }
        showAnyway();
    }

    public void showAnyway() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAnyway();
                }
            });
            return;
        }
        synchronized (VelronoToast.class) {
            if (sLast != null) {
                sLast.cancel();
            }
            mToast = Toast.makeText(mContext, mText, mDuration);
            sLast = mToast;
        }
        mToast.show();
    }

    /** Cancels the toast shown last, if it still shows. */
    public static void cancelLast() {
        synchronized (VelronoToast.class) {
            if (sLast != null) {
                sLast.cancel();
                sLast = null;
            }
        }
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
