/*
 * Sends ad analytics events through UserActLogCenter and builds the "dpt" path string. onEvent
 * skips empty events and ad ids that are empty or parse to 0, collects pos, ad id, style, ud and
 * dpt into a map and logs it. obtainFulldpt walks the getAddress chain outward from the given
 * item, and the other two dpt helpers reshape its result.
 */
package com.velrono.android.module.ad.view;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.ad.model.bean.AdPos;

import java.util.HashMap;

public class AdEventHelper {

    private AdEventHelper() {
    }

    public static void onEvent(String event, AdEventInfoInterface adEventInfo) {
        if (TextUtils.isEmpty(event) || adEventInfo == null)
            return;

        if (TextUtils.isEmpty(adEventInfo.getAdId())
                || Utils.getSafeIntegerFromString(adEventInfo.getAdId()) == 0)
            return;

        HashMap<String, String> data = new HashMap<String, String>();

        String pos = "";

        AdPos adPos = adEventInfo.getEventPos();

        if (adPos != null) {
            // The map's "pos" entry holds the position string, while the sub event id is what goes
            // to UserActLogCenter as its third argument.
            pos = adPos.getPosStr();
            data.put("pos", pos);
            pos = adPos.getSubEventId();
        }

        String adId = adEventInfo.getAdId();

        if (!TextUtils.isEmpty(adId)) {
            data.put("adid", adId);
        }

        String style = adEventInfo.getEventStyle();

        if (!TextUtils.isEmpty(style)) {
            data.put("style", style);
        }

        String ud = adEventInfo.getUd();

        if (!TextUtils.isEmpty(ud)) {
            data.put("ud", ud);
        }

        String dpt = obtainFulldpt(adEventInfo);

        if (!TextUtils.isEmpty(dpt)) {
            data.put("dpt", dpt);
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, event, pos, data);

        VelronoLog.d("mutex", "eventKey: " + event +" eventData: " + data.toString());
    }

    /**
     * Each level with path info contributes its server-sent dpt or "position/size" with position
     * clamped to size, prepended so the outermost level comes first. Example: an item at 2/5 whose
     * parent is at 1/3 gives "2/5," then "1/3,2/5,", cut to "1/3,2/5"; position 7 of 5 becomes
     * "5/5". With no path info at all the result is "".
     */
    public static String obtainFulldpt(AdEventInfoInterface adEventInfo) {

        if (adEventInfo == null) {
            return "";
        }

        AdEventInfoInterface curInfo = adEventInfo;

        String dpt = "";

        while (curInfo != null) {
            PathInfo pathInfo = curInfo.getPath();

            if (pathInfo != null) {
                int position = pathInfo.getPosition();
                int size = pathInfo.getSize();

                String pathStr;

                // 取接口下发的path
                if (!TextUtils.isEmpty(pathInfo.getDpt())) {
                    pathStr = pathInfo.getDpt();
                } else {
                    if (position <= size) {
                        pathStr = position + "/" + size;
                    } else {
                        pathStr = size + "/" + size;
                    }
                }

                dpt = pathStr + "," + dpt;
            }

            curInfo = curInfo.getAddress();
        }

        int len = dpt.length();

        if (len >= 1)
            dpt = dpt.substring(0, len - 1);

        VelronoLog.d("mutex", "AdEventHelper.obtainFullDpt(AdEventInfoInterface) dpt: " + dpt);

        return dpt;
    }

    public static String obtainFulldptWithPlaceholder(AdEventInfoInterface adEventInfo, String placeholder) {

        String fullDpt = obtainFulldpt(adEventInfo);

        // Every "/" in the joined path is replaced, e.g. "1/3,2/5" with "_" becomes "1_3,2_5"; an
        // empty placeholder leaves it unchanged.
        if (!TextUtils.isEmpty(fullDpt) && !TextUtils.isEmpty(placeholder))
            fullDpt = fullDpt.replaceAll("/", placeholder);

        return fullDpt;
    }

    /*
     * @adEventInfo 用来提供路径信息 @layer 层级值 从 1 开始
     */
    public static String obtaindptWithLayer(AdEventInfoInterface adEventInfo, int layer) {

        // 获取完整的path值
        String fullDpt = obtainFulldpt(adEventInfo);

        // Layers count from 1, outermost first: with "1/3,2/5", layer 1 gives "1/3", layer 2
        // "2/5", layer 3 "", and layer 0 or less returns the whole path.
        if (TextUtils.isEmpty(fullDpt) || layer <= 0)
            return fullDpt;

        String[] dptLayer = fullDpt.split(",");

        if (dptLayer == null) {
            return fullDpt;
        }

        int len = dptLayer.length;

        if (layer > len) {
            return "";
        }

        int i = 0;
        int compareLayer = layer - 1; // 从1开始

        for (; i < len; i++) {
            if (i == compareLayer) {
                return dptLayer[i];
            }
        }

        return fullDpt;
    }

}
