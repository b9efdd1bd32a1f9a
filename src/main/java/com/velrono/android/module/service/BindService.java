package com.velrono.android.module.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.base.general.util.BackgroundWorker;

import java.util.HashMap;

/**
 * Bound by the main screen while it lives. It listens for requests to send the monitor data
 * (EXTRA_MONITOR_SEND_RECEIVER) and for pages that showed a known error text
 * (WEBVIEW_EXCEPTION_RECEIVER, the text in "content"), which is recorded.
 */
public class BindService extends Service {

    public static final String EXTRA_MONITOR_SEND_RECEIVER = "com.velrono.android.action.MONITOR_SEND";
    public static final String WEBVIEW_EXCEPTION_RECEIVER = "com.velrono.android.action.WEBVIEW_EXCEPTION";

    private final IBinder mBinder = new Binder();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (EXTRA_MONITOR_SEND_RECEIVER.equals(action)) {
                BackgroundWorker.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VelronoApi.getInstance(context).sendMonitorFile(context, new Bundle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (WEBVIEW_EXCEPTION_RECEIVER.equals(action)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("content", intent.getStringExtra("content"));
                UserActLogCenter.onEvent(context, "webview_exception", map);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(EXTRA_MONITOR_SEND_RECEIVER);
        filter.addAction(WEBVIEW_EXCEPTION_RECEIVER);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
