package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of the bar that leads back to the app that opened this one, one per app.
 */
public class ConfigBackToThirdParty implements Serializable {

    private List<ThirdPartyBackBean> configBeans;

    public List<ThirdPartyBackBean> getConfigBeans() {
        return configBeans;
    }
}
