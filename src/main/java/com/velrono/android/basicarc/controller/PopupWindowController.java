package com.velrono.android.basicarc.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps popup windows (pages and notices opened from links carrying a "popid") to one at a time:
 * a popup link that comes while another popup shows is not shown but reported to the server.
 */
public class PopupWindowController {

    private static final String PARAM_POPID = "popid";

    private static boolean sShowing;
    private static String sShowingUrl;

    /**
     * Whether url opens a popup window (carries a popid). With appLinkOnly, only the app's own
     * links count (links that open other sites never pop up over the app).
     */
    public static boolean isPopupWindowUrl(String url, boolean appLinkOnly) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (appLinkOnly && !IfanliUtils.isVelronoScheme(url)) {
            return false;
        }
        return !TextUtils.isEmpty(getPopId(url));
    }

    private static String getPopId(String url) {
        try {
            return Uri.parse(url).getQueryParameter(PARAM_POPID);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a popup may show now (none is showing). */
    public static synchronized boolean canShow() {
        return !sShowing;
    }

    public static synchronized void onPopupWindowShown(String url) {
        sShowing = true;
        sShowingUrl = url;
    }

    public static synchronized void onPopupWindowDismiss() {
        sShowing = false;
        sShowingUrl = null;
    }

    public static synchronized void onPopupWindowShowFailed() {
        sShowing = false;
        sShowingUrl = null;
    }

    public static void recordPopupShow(String url) {
        record("popup_show", url);
    }

    public static void recordPopupShowFailed(String url) {
        record("popup_show_failed", url);
    }

    /** Reports a popup that was not shown (another one was showing), so the server can send it again. */
    public static void uploadUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put("popid", getPopId(url));
        synchronized (PopupWindowController.class) {
            map.put("showing", sShowingUrl);
        }
        if (VelronoApplication.instance != null) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "popup_refused", map);
        }
    }

    private static void record(String event, String url) {
        if (VelronoApplication.instance == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put("popid", getPopId(url));
        UserActLogCenter.onEvent(VelronoApplication.instance, event, map);
    }
}
