package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A shop whose go-shop request is replaced: reload 1 intercepts the request, 2 sends a parallel one.
 */
public class ConfigGoshopOverride implements Serializable {

    private String shopid;
    private int reload;

    public String getShopid() {
        return shopid;
    }

    public int getReload() {
        return reload;
    }
}
