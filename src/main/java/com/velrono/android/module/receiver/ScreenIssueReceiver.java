package com.velrono.android.module.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.basicarc.manager.UserActLogCenter;

/**
 * Screen on and off: records each switch as an event.
 */
public class ScreenIssueReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            UserActLogCenter.onEvent(context, "screen_on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            UserActLogCenter.onEvent(context, "screen_off");
        }
    }
}
