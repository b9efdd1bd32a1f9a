package com.velrono.android.basicarc.util;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.io.VelronoPerference;

/**
 * State of the Taobao pages opened in the app: the kind (alt) of the page shown last, and whether
 * its order was already reported in this stay in the foreground (reset when the app leaves).
 */
public class TBBaseVelronoHelper {

    private static final String PREF_ALT = "tb_base_alt";
    private static final String PREF_SUBMITTED = "tb_base_submitted";

    public static void updateAlt(Context context, String alt) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(alt)) {
            VelronoPerference.remove(context, PREF_ALT);
        } else {
            VelronoPerference.saveString(context, PREF_ALT, alt);
        }
    }

    /** Allows the order of the next Taobao page to be reported again. */
    public static void recoveSubmitFlag() {
        Context context = com.velrono.android.application.VelronoApplication.instance;
        if (context != null) {
            VelronoPerference.saveBoolean(context, PREF_SUBMITTED, false);
        }
    }
}
