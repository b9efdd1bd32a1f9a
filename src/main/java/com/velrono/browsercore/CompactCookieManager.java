package com.velrono.browsercore;

import android.webkit.CookieManager;

/**
 * The web engine's cookie store.
 */
public class CompactCookieManager {

    private static final CompactCookieManager sInstance = new CompactCookieManager();

    private CompactCookieManager() {
    }

    public static CompactCookieManager getInstance() {
        return sInstance;
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
