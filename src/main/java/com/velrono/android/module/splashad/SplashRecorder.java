package com.velrono.android.module.splashad;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.model.bean.event.SplashEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The splash trace: every step of getting the device id, requesting and handling splash data and
 * handing it to the splash screen is logged as a "splash_trace" event with its step name, so a
 * missing splash can be followed back.
 */
public final class SplashRecorder {

    private static final String EVENT = "splash_trace";

    private SplashRecorder() {
    }

    private static void record(String step, Map<String, String> extra) {
        Map<String, String> map = extra == null ? new HashMap<String, String>() : extra;
        map.put("step", step);
        UserActLogCenter.onEvent(VelronoApplication.instance, EVENT, map);
    }

    private static Map<String, String> of(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static String ids(List<SplashBean> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (SplashBean bean : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(bean == null ? "null" : bean.getId());
        }
        return sb.toString();
    }

    public static void recordAddGetDeviceIdListener() {
        record("add_device_id_listener", null);
    }

    public static void recordGetDeviceIdTaskSuccess() {
        record("device_id_success", null);
    }

    public static void recordGetDeviceIdTaskFail() {
        record("device_id_fail", null);
    }

    public static void recordGetDeviceIdTaskFinish() {
        record("device_id_finish", null);
    }

    public static void recordRequestSplashSelfApi(String reason) {
        record("request", of("reason", reason));
    }

    public static void recordRequestSplashSelfApiRunning() {
        record("request_running", null);
    }

    public static void recordRequestSplashSelfApiStart() {
        record("request_start", null);
    }

    public static void recordRequestSplashSelfApiReallyStart() {
        record("request_really_start", null);
    }

    public static void recordRequestSplashSelfApiSuccess(boolean isCache) {
        record("request_success", of("cache", isCache ? "1" : "0"));
    }

    public static void recordRequestSplashSelfApiError(int code, String msg) {
        Map<String, String> map = of("code", String.valueOf(code));
        map.put("msg", msg);
        record("request_error", map);
    }

    public static void recordRequestSplashSelfApiFinish() {
        record("request_finish", null);
    }

    public static void recordHandleSplashBefore(List<SplashBean> list, boolean isCache, String from) {
        Map<String, String> map = of("ids", ids(list));
        map.put("cache", isCache ? "1" : "0");
        map.put("from", from);
        record("handle_before", map);
    }

    public static void recordHandleSplashAfter(List<SplashBean> list, String from) {
        Map<String, String> map = of("ids", ids(list));
        map.put("from", from);
        record("handle_after", map);
    }

    public static void recordGetSplashData(String from) {
        record("get_data", of("from", from));
    }

    public static void recordSplashEvent(SplashEvent event) {
        record("splash_event", of("key", event == null ? "null" : String.valueOf(event.key)));
    }

    public static void recordSplashBeanNull() {
        record("bean_null", null);
    }
}
