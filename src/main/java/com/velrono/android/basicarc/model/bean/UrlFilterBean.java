package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A page change the browser stops: from a page matching current to one matching target (patterns).
 */
public class UrlFilterBean implements Serializable {

    private String current;
    private String target;

    public String getCurrent() {
        return current;
    }

    public String getTarget() {
        return target;
    }
}
