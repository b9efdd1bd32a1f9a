package cn.zenbedex.android.shell.utils;

import android.util.Log;

import cn.zenbedex.android.core.config.Config;

public class LogUtil {

    private static final String TAG = "DeviceProfiler";

    private LogUtil() {
    }

    /** Logged only with debugging switched on. */
    public static void info(String message) {
        if (Config.debugEnabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }
}
