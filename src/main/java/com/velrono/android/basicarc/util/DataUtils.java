package com.velrono.android.basicarc.util;

import android.content.Context;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Page tagging: each tagged page logs when it is created and destroyed, with its uuid and the
 * uuid of the page it came from, so visits can be chained.
 */
public class DataUtils {

    public static void tagCreatePropertyImpl(Context context, PageProperty property) {
        tag(context, "page_create", property);
    }

    public static void tagDestoryPropertyImpl(Context context, PageProperty property) {
        tag(context, "page_destroy", property);
    }

    private static void tag(Context context, String event, PageProperty property) {
        if (context == null || property == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", Utils.nullToBlank(property.getPageName()));
        map.put("uuid", Utils.nullToBlank(property.getUuid()));
        map.put("last_uuid", Utils.nullToBlank(property.getLastUuid()));
        UserActLogCenter.onEvent(context, event, map);
    }
}
