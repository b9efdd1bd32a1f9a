package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A coupon of a brand sale: its value and the action that takes it.
 */
public class SFBrandCoupons implements Serializable {

    private String value;
    private SuperfanActionBean action;

    public SFBrandCoupons(String value, SuperfanActionBean action) {
        this.value = value;
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
