package com.velrono.android.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;

/**
 * Wakes the partner push channel when the server switch allows it. The switch value of each
 * start is kept, and the service records the wake-up and stops at once.
 */
public class WakeUpService extends Service {

    private static final String KEY_PULL_FLAG = "pull_tencent_news_flag";

    public static void recordPullTencentNewsFlag(Context context, boolean pull) {
        VelronoPerference.saveBoolean(context, KEY_PULL_FLAG, pull);
    }

    public static void startTXPush(Context context) {
        if (!VelronoPerference.getBoolean(context, KEY_PULL_FLAG, false)) {
            return;
        }
        try {
            context.startService(new Intent(context, WakeUpService.class));
        } catch (Exception e) {
            // not allowed to start a service from the background
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserActLogCenter.onEvent(this, "pull_push_wakeup");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
