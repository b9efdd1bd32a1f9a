package com.velrono.android.basicarc.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing of start-up steps (splash, home page, images): each is logged as a user action with its
 * duration and the time since the app started.
 */
public class PerformanceAnalysis {

    private static final long sAppStart = SystemClock.elapsedRealtime();

    /** Milliseconds since the app (this class) was loaded. */
    public static String getAppDurationTime() {
        return String.valueOf(SystemClock.elapsedRealtime() - sAppStart);
    }

    public static void onEvent(String event, String duration, String appTime) {
        onEvent(event, duration, appTime, null);
    }

    public static void onEvent(String event, String duration, String appTime, String extra) {
        if (VelronoApplication.instance == null || TextUtils.isEmpty(event)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", event);
        if (duration != null) {
            map.put("duration", duration);
        }
        if (appTime != null) {
            map.put("app_time", appTime);
        }
        if (extra != null) {
            map.put("extra", extra);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "performance", map);
    }
}
