package com.velrono.android.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver that hands each broadcast to its callback.
 */
public class BaseReceiver extends BroadcastReceiver {

    private final BaseReceiverCallback mCallback;

    public BaseReceiver(BaseReceiverCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mCallback != null && intent != null) {
            mCallback.onReceive(context, intent);
        }
    }
}
