package com.velrono.android.module.main.brick.guide;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the brick main page guide: shown, dismissed (and by what), asked for by a link, and why it
 * could not show.
 */
public final class BrickMainGuideRecorder {

    private BrickMainGuideRecorder() {
    }

    private static void record(String eventId, int type, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        if (key != null) {
            map.put(key, value);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, eventId, map);
    }

    public static void recordBrickMainGuideShow(int type) {
        record("brick_main_guide_show", type, null, null);
    }

    /** @param position what closed it: "ss" the search bar, "ssk" its keyword, "other" elsewhere */
    public static void recordBrickMainGuideDismiss(int type, String position) {
        record("brick_main_guide_dismiss", type, "pos", position);
    }

    public static void recordBrickMainGuideShowByUri(int type, String title) {
        record("brick_main_guide_uri", type, "title", title);
    }

    public static void recordBrickMainGuideShowFail(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("reason", reason);
        UserActLogCenter.onEvent(VelronoApplication.instance, "brick_main_guide_fail", map);
    }
}
