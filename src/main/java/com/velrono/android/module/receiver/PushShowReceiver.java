package com.velrono.android.module.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.module.push.PushUtils;

/**
 * A set alarm (a sale reminder) fell due: shows its notification and forgets the alarm.
 */
public class PushShowReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        PushUtils.showAlarm(context, intent);
    }
}
