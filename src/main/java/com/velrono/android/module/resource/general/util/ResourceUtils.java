package com.velrono.android.module.resource.general.util;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.resource.model.bean.ConfigResource;

/**
 * Applies a parsed resource configuration to the app.
 */
public class ResourceUtils {

    private static final String TAG = "ResourceUtils";

    /**
     * Makes the configuration the app's current one.
     *
     * @param isLaunching true while the app starts up
     * @param fromRemote  true when it came from the server, false when read from the cache
     */
    public static void handleResource(ConfigResource resource, boolean isLaunching, boolean fromRemote) {
        if (resource == null) {
            return;
        }
        VelronoApplication.configResource = resource;
        VelronoLog.d(TAG, "resource applied, launching = " + isLaunching + ", remote = " + fromRemote);
    }
}
