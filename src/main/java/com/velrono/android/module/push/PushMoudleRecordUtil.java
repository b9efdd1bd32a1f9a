package com.velrono.android.module.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.util.HashMap;

/**
 * Records opens that came from a push: an app link carrying the push id (query "pushid"), or a
 * click on a pushed message with its id and action.
 */
public final class PushMoudleRecordUtil {

    private PushMoudleRecordUtil() {
    }

    /** Records the link when it came from a push; other links are not recorded. */
    public static void recordIfanliPushData(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String pushId;
        try {
            pushId = Uri.parse(link).getQueryParameter("pushid");
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(pushId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pushid", pushId);
        map.put("url", link);
        UserActLogCenter.onEvent(VelronoApplication.instance, "push_open", map);
    }

    public static void recordPushMessageClick(Context context, int id, SuperfanActionBean action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "msg");
        map.put("id", String.valueOf(id));
        map.put("link", action == null ? "" : action.getLink());
        UserActLogCenter.onEvent(context, "push_click", map);
    }
}
