package com.velrono.android.module.webview.module.recorders;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * User action logs of the goshop step held back while the gso notice shows.
 */
public class GsoRecorder {

    /** The goshop step for the url: the gso switch, the url's gso and the gso the page was opened with. */
    public static void recordGoShopEnabled(String url, String switchValue, String urlGso, String outerGso) {
        Map<String, String> params = new HashMap<>();
        params.put("url", Utils.nullToBlank(url));
        params.put("switch", Utils.nullToBlank(switchValue));
        params.put("gso", Utils.nullToBlank(urlGso));
        params.put("outer_gso", Utils.nullToBlank(outerGso));
        UserActLogCenter.onEvent(VelronoApplication.instance, "gso_goshop", params);
    }

    public static void recordOpenApp(String goshopUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("url", Utils.nullToBlank(goshopUrl));
        UserActLogCenter.onEvent(VelronoApplication.instance, "gso_open_app", params);
    }

    public static void recordOpenLocation(String location) {
        Map<String, String> params = new HashMap<>();
        params.put("url", Utils.nullToBlank(location));
        UserActLogCenter.onEvent(VelronoApplication.instance, "gso_open_location", params);
    }
}
