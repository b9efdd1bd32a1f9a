package com.velrono.android.module.webview.event;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * User action logs of pages opened with an exclusive key (exkey).
 */
public class ExKeyEventRecorder {

    public static void recordExKeyOpen(String url) {
        record("exkey_open", url, null);
    }

    public static void recordExKeyClose(String url) {
        record("exkey_close", url, null);
    }

    /** The page's exkey function answered whether it took the url. */
    public static void recordJSHandleResult(String url, String funName, boolean handled) {
        Map<String, String> params = new HashMap<>();
        params.put("handled", handled ? "1" : "0");
        record("exkey_js_result", url, funName, params);
    }

    /** The page's exkey function did not answer in time. */
    public static void recordJsTimeout(String url, String funName) {
        record("exkey_js_timeout", url, funName);
    }

    private static void record(String event, String url, String funName) {
        record(event, url, funName, new HashMap<String, String>());
    }

    private static void record(String event, String url, String funName, Map<String, String> params) {
        params.put("url", Utils.nullToBlank(url));
        if (funName != null) {
            params.put("fun", funName);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, event, params);
    }
}
