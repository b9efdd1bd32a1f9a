package com.velrono.android.basicarc.util;

import android.util.Log;

/**
 * The app's log: writes to logcat while VelronoConfig.isDebug is on, and nothing in release.
 * Errors are always written.
 */
public class VelronoLog {

    private static final String PREFIX = "Velrono-";

    private static boolean on() {
        return VelronoConfig.isDebug;
    }

    public static void v(String tag, String msg) {
        if (on()) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (on()) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (on()) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (on()) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void printException(Throwable e) {
        if (e != null) {
            Log.e(PREFIX + "Exception", Log.getStackTraceString(e));
        }
    }
}
