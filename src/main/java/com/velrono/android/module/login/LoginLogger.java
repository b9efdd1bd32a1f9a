package com.velrono.android.module.login;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;

/**
 * Notes sign-in results that arrived after their page was gone, so they could not be shown.
 */
public final class LoginLogger {

    private static final String TAG = "LoginLogger";

    private LoginLogger() {
    }

    public static void logNotAdded(String where) {
        VelronoLog.w(TAG, "result dropped, page not attached: " + where);
        UserActLogCenter.onEvent(VelronoApplication.instance, "login_page_detached", where);
    }
}
