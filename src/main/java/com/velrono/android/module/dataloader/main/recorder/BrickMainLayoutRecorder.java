package com.velrono.android.module.dataloader.main.recorder;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.http.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * The brick layout trace: each step of fetching the main page layout is logged as a
 * "brick_layout_trace" event with its step name, so a page left without a layout can be followed
 * back.
 */
public final class BrickMainLayoutRecorder {

    private static final String EVENT = "brick_layout_trace";

    private BrickMainLayoutRecorder() {
    }

    private static void record(String step, Map<String, String> extra) {
        Map<String, String> map = extra == null ? new HashMap<String, String>() : extra;
        map.put("step", step);
        UserActLogCenter.onEvent(VelronoApplication.instance, EVENT, map);
    }

    public static void recordSplashVisible() {
        record("splash_visible", null);
    }

    public static void recordFetchDataNewTask() {
        record("new_task", null);
    }

    public static void recordFetchDataApiStart() {
        record("api_start", null);
    }

    public static void recordReqException(HttpException e) {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(e == null ? 0 : e.getStatusCode()));
        map.put("msg", e == null ? null : e.getMessage());
        record("req_exception", map);
    }
}
