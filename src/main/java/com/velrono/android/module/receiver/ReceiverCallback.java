package com.velrono.android.module.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * What a receiver does with a broadcast, given by its owner.
 */
public interface ReceiverCallback {

    void onReceive(Context context, Intent intent);
}
