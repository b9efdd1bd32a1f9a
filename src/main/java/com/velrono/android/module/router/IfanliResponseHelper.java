package com.velrono.android.module.router;

import com.velrono.android.base.router.RouteResponse;

/**
 * The names of the values a route handler puts into its RouteResponse, written and read here
 * only.
 */
public final class IfanliResponseHelper {

    private static final String KEY_JS = "js";
    private static final String KEY_RESPONSE_DATA = "response_data";

    private IfanliResponseHelper() {
    }

    public static void putJS(RouteResponse response, String js) {
        if (response != null) {
            response.put(KEY_JS, js);
        }
    }

    public static String getJS(RouteResponse response) {
        return getString(response, KEY_JS);
    }

    public static void putResponseData(RouteResponse response, String data) {
        if (response != null) {
            response.put(KEY_RESPONSE_DATA, data);
        }
    }

    public static String getResponseData(RouteResponse response) {
        return getString(response, KEY_RESPONSE_DATA);
    }

    private static String getString(RouteResponse response, String key) {
        if (response == null) {
            return null;
        }
        Object value = response.get(key);
        return value instanceof String ? (String) value : null;
    }
}
