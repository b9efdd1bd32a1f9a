package com.velrono.android.basicarc.biometryauth.recorders;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the biometric sign-in events to the user action log.
 */
public class BiometryAuthRecorder {

    static final String EVENT_INPUT_PARAMS_ERROR = "biometry_auth_param_error";
    static final String EVENT_AUTH_SUCCEED = "biometry_auth_succeed";

    /** The app link that started the check had a missing or wrong type. */
    public static void recordInputParamsError() {
        UserActLogCenter.onEvent(VelronoApplication.instance, EVENT_INPUT_PARAMS_ERROR);
    }

    public static void recordAuthSucceed(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        UserActLogCenter.onEvent(VelronoApplication.instance, EVENT_AUTH_SUCCEED, map);
    }
}
