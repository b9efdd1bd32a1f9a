package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The address, by key, of the page that fills in an order's details again.
 */
public class FillupOrderUrlFormat implements Serializable {

    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
