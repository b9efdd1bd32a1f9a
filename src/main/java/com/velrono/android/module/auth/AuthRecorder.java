/*
 * Static helpers that report authorization events to UserActLogCenter. Each one builds a new
 * string map and sends it under a fixed event name, with booleans encoded as "1" for true and "0"
 * for false.
 */
package com.velrono.android.module.auth;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

public class AuthRecorder {

    private static final String SUCCESS = "1";
    private static final String FAIL = "0";

    /**
     * flags is the forceAuth string and is added only when non-empty. Example: login true,
     * newLogin false and flags "3" give login=1, new_login=0 and forceAuth=3.
     */
    public static void recordBcLogin(boolean login, boolean newLogin, String flags) {
        Map<String,String> params = new HashMap<>();
        params.put("login", login ? SUCCESS : FAIL);
        params.put("new_login", newLogin ? SUCCESS : FAIL);
        if (!TextUtils.isEmpty(flags)) {
            params.put("forceAuth", flags);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_ali_login", params);
    }

    /**
     * Unlike recordBcLogin, appKey and flags are always put, even when null, which HashMap
     * accepts.
     */
    public static void recordCheckBindCached(boolean bind, String appKey, String flags) {
        Map<String,String> params = new HashMap<>();
        params.put("bind", bind ? SUCCESS : FAIL);
        params.put("appKey", appKey);
        params.put("auth", flags);
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_check_bind_cache", params);
    }

    public static void recordBind(boolean success) {
        Map<String,String> params = new HashMap<>();
        params.put("state", success ? SUCCESS : FAIL);
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_bind", params);
    }

    /**
     * sid and rid may be null, as in AuthHandler's call after a transport failure.
     */
    public static void recordUpdateResult(boolean success, String flags, String sid, String rid) {
        Map<String,String> params = new HashMap<>();
        params.put("state", success ? SUCCESS : FAIL);
        params.put("auth", flags);
        params.put("sid", sid);
        params.put("rid", rid);
        UserActLogCenter.onEvent(VelronoApplication.instance, "uppload_taoke_bind", params);
    }

    /**
     * A success event carries only state, so no code reaches the log for it.
     */
    public static void recordAuthResult(boolean success, int code) {
        Map<String,String> params = new HashMap<>();
        params.put("state", success ? SUCCESS : FAIL);
        if (!success) {
            params.put("code", String.valueOf(code));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_auth_result", params);
    }

    /**
     * bclogin is read from the Baichuan SDK at call time and sent as 1 or 0.
     */
    public static void recordAuthFail(String state) {
        Map<String,String> params = new HashMap<>();
        params.put("state", state);
        params.put("bclogin", String.valueOf(AlibabaSDKManager.checklogin() ? 1 : 0));
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_auth_fail", params);
    }

    /**
     * Carries the same live Baichuan login flag as recordAuthFail.
     */
    public static void recordAuthPageFinish() {
        Map<String,String> params = new HashMap<>();
        params.put("bclogin", String.valueOf(AlibabaSDKManager.checklogin() ? 1 : 0));
        UserActLogCenter.onEvent(VelronoApplication.instance, "auth_page_finish", params);
    }

    public static void recordShowPop(String type) {
        Map<String,String> params = new HashMap<>();
        params.put("type", type);
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_show_pop", params);
    }

    public static void recordUserClickButton(String name) {
        Map<String,String> params = new HashMap<>();
        params.put("name", name);
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_btn_click", params);
    }

    public static void recordUserClosePop(String type) {
        Map<String,String> params = new HashMap<>();
        params.put("type", type);
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_close_pop", params);
    }

    /**
     * This event and the next two carry no parameters.
     */
    public static void recordShowLoading() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_show_loading");
    }

    public static void recordHideLoading() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_hide_loading");
    }

    public static void recordUserCloseAuthWebView() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_close_webview");
    }
}
