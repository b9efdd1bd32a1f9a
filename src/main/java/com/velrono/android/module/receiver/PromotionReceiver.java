package com.velrono.android.module.receiver;

/**
 * Requests to run a promotion (the pos to show comes in the intent). The callback does the work.
 */
public class PromotionReceiver extends BaseBroadCastReceiver {

    public PromotionReceiver(ReceiverCallback callback) {
        super(callback);
    }
}
