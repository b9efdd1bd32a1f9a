package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The back bar of one app that can open this one: the scheme it comes with, its title, logo and the
 * address that leads back.
 */
public class ThirdPartyBackBean implements Serializable {

    private String scheme;
    private String title;
    private String logo;
    private String backUrl;

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
