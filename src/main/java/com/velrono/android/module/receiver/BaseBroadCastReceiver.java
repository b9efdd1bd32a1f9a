package com.velrono.android.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receivers. A receiver built with a ReceiverCallback hands every broadcast to
 * it; subclasses add their own handling by overriding onReceive.
 */
public abstract class BaseBroadCastReceiver extends BroadcastReceiver {

    private final ReceiverCallback mCallback;

    public BaseBroadCastReceiver() {
        this(null);
    }

    public BaseBroadCastReceiver(ReceiverCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mCallback != null) {
            mCallback.onReceive(context, intent);
        }
    }
}
