package com.velrono.android.module.emotion;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigSwitch;

/**
 * Whether the emotion layers (the jump, loading, no-result views shown around going to a shop)
 * are on. They belong to the go-shop experience, so they follow its server switch (gso == 1).
 */
public final class EmotionSwitch {

    private EmotionSwitch() {
    }

    public static boolean isOpen() {
        if (VelronoApplication.configResource == null) {
            return false;
        }
        ConfigSwitch switchs = VelronoApplication.configResource.getSwitchs();
        return switchs != null && switchs.getGso() == 1;
    }
}
