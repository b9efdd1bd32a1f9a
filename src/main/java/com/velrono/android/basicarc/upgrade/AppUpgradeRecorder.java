package com.velrono.android.basicarc.upgrade;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * User action logs of the in-app upgrade: each step, with whether the user agreed.
 */
class AppUpgradeRecorder {

    private static final String EVENT = "app_upgrade";

    private static void record(String step, String... kv) {
        if (VelronoApplication.instance == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("step", step);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, EVENT, map);
    }

    private static String flag(boolean v) {
        return v ? "1" : "0";
    }

    static void recordStartSuccess(int sceneType) {
        record("start", "scene", String.valueOf(sceneType), "result", "1");
    }

    static void recordStartFail(int sceneType, boolean supportSuggest, boolean isActOk, boolean isSameActPerforming,
                                int isSuggestionRejected) {
        record("start", "scene", String.valueOf(sceneType), "result", "0", "support_suggest", flag(supportSuggest),
                "act_ok", flag(isActOk), "same_act", flag(isSameActPerforming), "rejected", String.valueOf(isSuggestionRejected));
    }

    static void recordShowDownloadSuggest(boolean force) {
        record("show_download_suggest", "force", flag(force));
    }

    static void recordPermitDownloadSuggest(boolean permit) {
        record("permit_download_suggest", "permit", flag(permit));
    }

    static void recordStartDownload() {
        record("start_download");
    }

    static void recordDownloadFinish(boolean success) {
        record("download_finish", "result", flag(success));
    }

    static void recordShowInstallSuggest() {
        record("show_install_suggest");
    }

    static void recordPermitInstallSuggest(boolean permit) {
        record("permit_install_suggest", "permit", flag(permit));
    }

    static void recordStartInstall(boolean permitted) {
        record("start_install", "permitted", flag(permitted));
    }
}
