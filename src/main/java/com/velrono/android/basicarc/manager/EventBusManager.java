package com.velrono.android.basicarc.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;

/**
 * The app's event bus, on local broadcasts: an event is sent with its class name as the action
 * and itself as the "extra_event" extra; pages register a receiver for the event classes they
 * want. Delivery is on the main thread.
 */
public class EventBusManager {

    public static final String EXTRA_EVENT = "extra_event";

    private static volatile EventBusManager sInstance;

    public static EventBusManager getInstance() {
        if (sInstance == null) {
            synchronized (EventBusManager.class) {
                if (sInstance == null) {
                    sInstance = new EventBusManager();
                }
            }
        }
        return sInstance;
    }

    private static LocalBroadcastManager manager(Context context) {
        Context c = context != null ? context : VelronoApplication.instance;
        return LocalBroadcastManager.getInstance(c.getApplicationContext() != null ? c.getApplicationContext() : c);
    }

    public void post(BaseEvent event) {
        if (event == null || VelronoApplication.instance == null) {
            return;
        }
        Intent intent = new Intent(event.getClass().getName());
        intent.putExtra(EXTRA_EVENT, event);
        manager(VelronoApplication.instance).sendBroadcast(intent);
    }

    /** Sends a plain local broadcast (its action and extras as given). */
    public void post(Intent intent) {
        if (intent == null || VelronoApplication.instance == null) {
            return;
        }
        manager(VelronoApplication.instance).sendBroadcast(intent);
    }

    public void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null || (context == null && VelronoApplication.instance == null)) {
            return;
        }
        manager(context).registerReceiver(receiver, filter);
    }

    public void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver == null || (context == null && VelronoApplication.instance == null)) {
            return;
        }
        manager(context).unregisterReceiver(receiver);
    }
}
