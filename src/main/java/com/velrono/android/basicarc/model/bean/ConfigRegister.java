package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of registration: the agreement, user policy and privacy policy pages.
 */
public class ConfigRegister implements Serializable {

    private String agreement;
    private String userPolicy;
    private String privacyPolicy;

    public String getAgreement() {
        return agreement;
    }

    public String getUserPolicy() {
        return userPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
