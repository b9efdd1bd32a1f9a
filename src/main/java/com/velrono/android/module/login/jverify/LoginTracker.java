/*
 * Sends analytics events for each step of one-tap login, tagging step events with the source given
 * at construction. The manager calls the step methods in pairs: a phone-number request and its
 * result, then a login request and its result. Each step event carries a step name, a source, and
 * on results a state. recordLoggingIn and the static recordNoImei send bare events without source.
 */
package com.velrono.android.module.login.jverify;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class LoginTracker {

    /**
     * Kept only in source, so it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {}

    public static final String SOURCE_JS_API = "jsapi";
    public static final String SOURCE_NATIVE = "native";


    private String source;

    public LoginTracker(@SourceType String source) {
        this.source = source;
    }

    public void recordPhoneNumberRequest() {
        Map<String, String> params = new HashMap<>(2);
        params.put("step", "getyuquhao");
        params.put("source", source);
        UserActLogCenter.onEvent(VelronoApplication.instance, "cmcc_sdk", params);
    }

    /**
     * On failure the error code is added only when non-null and is otherwise ignored. For example,
     * (false, null) sends step, state=fail and source with no errorcode.
     */
    public void recordPhoneNumberResult(boolean success, String errorCode) {
        Map<String, String> params = new HashMap<>(2);
        params.put("step", "yuquhao_state");
        if (success) {
            params.put("state", "success");
        }  else {
            params.put("state", "fail");
            if (errorCode != null) {
                params.put("errorcode", errorCode);
            }
        }
        params.put("source", source);
        UserActLogCenter.onEvent(VelronoApplication.instance, "cmcc_sdk", params);
    }

    public void recordLoginRequest() {
        Map<String, String> params = new HashMap<>(2);
        params.put("step", "getlogin");
        params.put("source", source);
        UserActLogCenter.onEvent(VelronoApplication.instance, "cmcc_sdk", params);
    }

    /**
     * Follows the same pattern as recordPhoneNumberResult and adds operator when non-null. The
     * manager passes the SDK operator here, and 6002 as the code when the page is dismissed.
     */
    public void recordLoginResult(boolean success, String operator, String errorCode) {
        Map<String, String> params = new HashMap<>(2);
        params.put("step", "login_state");
        if (success) {
            params.put("state", "success");
        }  else {
            params.put("state", "fail");
            if (errorCode != null) {
                params.put("errorcode", errorCode);
            }
        }
        if (operator != null) {
            params.put("operator", operator);
        }
        params.put("source", source);
        UserActLogCenter.onEvent(VelronoApplication.instance, "cmcc_sdk", params);
    }

    public void recordLoggingIn() {
        UserActLogCenter.onEvent(VelronoApplication.instance,"jg_logining");
    }

    /**
     * Static because the static isAvailable needs it before any tracker exists.
     */
    public static void recordNoImei() {
        UserActLogCenter.onEvent(VelronoApplication.instance,"jg_no_imei");
    }
}
