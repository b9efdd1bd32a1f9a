package com.velrono.android.basicarc.util;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The picture check (captcha) of passport requests: the code the user typed goes with the
 * request; an answer asking for the check is noted.
 */
public class VerifyHelper {

    private static final String PARAM_VERIFY_CODE = "verify_code";

    /** The code the user typed for the picture check ("" when none was asked). */
    public static class VerifyFeed {
        private final String mVerifyKey;

        public VerifyFeed(String verifyKey) {
            mVerifyKey = verifyKey;
        }

        public Map<String, String> toParams() {
            Map<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(mVerifyKey)) {
                map.put(PARAM_VERIFY_CODE, mVerifyKey);
            }
            return map;
        }
    }

    /** Reads an answer's data: when it asks for the picture check (need_verify=1), that is logged. */
    public static boolean dealVerify(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("need_verify", 0) == 1) {
                if (VelronoApplication.instance != null) {
                    UserActLogCenter.onEvent(VelronoApplication.instance, "need_verify");
                }
                return true;
            }
        } catch (Exception e) {
            // data that is not an object carries no check
        }
        return false;
    }
}
