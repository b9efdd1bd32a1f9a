package com.velrono.android.basicarc.upgrade;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;

/**
 * Remembers which optional upgrade (by its id) the user turned down, so it is not suggested
 * again on every page.
 */
class UpgradePerformUtils {

    private static final String PREF_REFUSED_UPGRADE = "upgrade_refused_mid";

    static void saveRefuseUpgradeSuggest(String mid) {
        if (VelronoApplication.instance != null && !TextUtils.isEmpty(mid)) {
            VelronoPerference.saveString(VelronoApplication.instance, PREF_REFUSED_UPGRADE, mid);
        }
    }

    static boolean hasRefuseUpgradeSuggest(String mid) {
        return VelronoApplication.instance != null && !TextUtils.isEmpty(mid)
                && mid.equals(VelronoPerference.getString(VelronoApplication.instance, PREF_REFUSED_UPGRADE, null));
    }

    static void clearUpgradeActionCache() {
        if (VelronoApplication.instance != null) {
            VelronoPerference.remove(VelronoApplication.instance, PREF_REFUSED_UPGRADE);
        }
    }
}
