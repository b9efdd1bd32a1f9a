package com.velrono.browsercore;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Writes the web engine's cookies to storage.
 */
public class CompactCookieSyncManager {

    private static boolean sCreated;

    private CompactCookieSyncManager() {
    }

    /** Prepares the cookie store; call once at start, before cookies are used. */
    public static synchronized void createInstance(Context context) {
        if (!sCreated) {
            CookieManager.getInstance();
            sCreated = true;
        }
    }

    /** Writes the cookies in memory to storage now. */
    public static void sync() {
        CookieManager.getInstance().flush();
    }
}
