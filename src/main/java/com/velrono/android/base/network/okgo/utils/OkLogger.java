package com.velrono.android.base.network.okgo.utils;

import android.util.Log;

/**
 * The download library's log.
 */
public class OkLogger {

    private static final String TAG = "OkGo";

    private OkLogger() {
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
