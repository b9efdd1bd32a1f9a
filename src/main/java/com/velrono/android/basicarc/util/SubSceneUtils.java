package com.velrono.android.basicarc.util;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.TabEntry;

/**
 * Names of the sub-scenes (tabs) of the main page, for the app state records: the page name of a
 * tab is "main_" plus its key; its description is the tab's address.
 */
public class SubSceneUtils {

    private static final String PREFIX = "main_";

    /** null without a tab (or a tab without key). */
    public static String getPageNameByTab(TabEntry tab) {
        if (tab == null || TextUtils.isEmpty(tab.getKey())) {
            return null;
        }
        return PREFIX + tab.getKey();
    }

    public static String getUrlByTab(TabEntry tab) {
        if (tab == null) {
            return null;
        }
        if (!TextUtils.isEmpty(tab.getURL())) {
            return tab.getURL();
        }
        return tab.getAction() == null ? null : tab.getAction().getLink();
    }
}
