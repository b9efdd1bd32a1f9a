package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The promotions of the app's start: its splash ads.
 */
public class EntryPromotionBean implements Serializable {

    private SplashesBean splashesBean;

    public SplashesBean getSplashesBean() {
        return splashesBean;
    }
}
