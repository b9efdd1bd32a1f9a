package com.velrono.android.module.receiver;

/**
 * Changes of the system time; its owner may pass no callback. The callback does the work.
 */
public class SystemTimeChangeReceiver extends BaseBroadCastReceiver {

    public SystemTimeChangeReceiver(ReceiverCallback callback) {
        super(callback);
    }
}
