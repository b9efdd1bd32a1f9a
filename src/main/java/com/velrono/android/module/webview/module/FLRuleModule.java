package com.velrono.android.module.webview.module;

/**
 * Shop rule module; keeps the preference key under which a shop's logo url is stored.
 */
public class FLRuleModule extends BaseModule {

    private static final String PREF_LOGO_PREFIX = "shop_logo_";

    public static String getLogoPrefKey(String shopId) {
        return PREF_LOGO_PREFIX + shopId;
    }
}
