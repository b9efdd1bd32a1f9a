package com.velrono.android.module.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.velrono.android.application.VelronoApplication;

/**
 * Prepares the app's notification delivery at start: the channel the reminders and pushed
 * messages are posted on (needed from Android 8).
 */
public final class PushModuleHelper {

    static final String CHANNEL_ID = "alarm";

    private PushModuleHelper() {
    }

    public static void tryToInitPushers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) VelronoApplication.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
