package com.velrono.android.module.webview;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * User action logs of the browser.
 */
public class WebViewUALogUtils {

    /** Logs a browser client event with the page's uuid, shop, time and url. */
    public static void recordClientMethod(String event, String uuid, String shopId, long time, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", Utils.nullToBlank(uuid));
        params.put("shopid", Utils.nullToBlank(shopId));
        params.put("time", String.valueOf(time));
        params.put("url", Utils.nullToBlank(url));
        UserActLogCenter.onEvent(VelronoApplication.instance, event, params);
    }
}
