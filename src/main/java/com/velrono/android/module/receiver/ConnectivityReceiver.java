package com.velrono.android.module.receiver;

/**
 * Network connectivity changes. The callback does the work.
 */
public class ConnectivityReceiver extends BaseBroadCastReceiver {

    public ConnectivityReceiver(ReceiverCallback callback) {
        super(callback);
    }
}
