package com.velrono.android.module.service.foreground;

import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;

/**
 * Links may carry a marker asking to keep the app in the foreground while they are handled
 * ("fgservice"); it is for the app only, so it is taken off before the link goes on.
 */
public final class ForegroundServiceUtil {

    static final String QUERY_FOREGROUND_SERVICE = "fgservice";

    private ForegroundServiceUtil() {
    }

    public static String checkAndRemoveForegroundServiceQuery(String link) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        VelronoUrl url = new VelronoUrl(link);
        if (url.getQueryParameter(QUERY_FOREGROUND_SERVICE) == null) {
            return link;
        }
        return url.removeQuery(QUERY_FOREGROUND_SERVICE).getUrl();
    }
}
