package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A brand suggested by the brand sale search: its id, name, logo and the action a tap runs.
 */
public class SuperfanSearchSuggestBrand implements Serializable {

    private String id;
    private String name;
    private String logo;
    private SuperfanActionBean action;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
