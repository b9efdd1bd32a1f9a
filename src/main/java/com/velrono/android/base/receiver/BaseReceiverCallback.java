package com.velrono.android.base.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * What a BaseReceiver does with each broadcast it gets.
 */
public interface BaseReceiverCallback {

    void onReceive(Context context, Intent intent);
}
