package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of the car-fuel page: the user agent its web view sends.
 */
public class ConfigCZB implements Serializable {

    private String ua;

    public String getUa() {
        return ua;
    }
}
