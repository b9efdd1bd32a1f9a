package com.velrono.android.base.general.logger;

import android.util.Log;

import com.velrono.android.base.general.config.AppConfig;

/**
 * The base layer's log: android.util.Log, written only in debug builds (AppConfig.DEBUG), except
 * errors, which are always written.
 */
public class VelronoLog {

    public static final int VERBOSE = Log.VERBOSE;

    private VelronoLog() {
    }

    public static boolean isLoggable(String tag, int level) {
        return AppConfig.DEBUG && Log.isLoggable(tag, level);
    }

    public static void v(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (AppConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
