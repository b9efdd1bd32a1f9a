package com.velrono.android.module.router;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;

/**
 * Builds the script that answers a page's route call: the page's callback function called with
 * the two string arguments.
 */
public final class RouteCallbackHelper {

    private RouteCallbackHelper() {
    }

    public static String generateJs(String method, String status, String data) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        return "(function() {" + method + "(" + Utils.generateJsParamStr(status) + ","
                + Utils.generateJsParamStr(data) + ")})()";
    }
}
