package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of location: how often to locate (s), the map mode and how often to ask for
 * the permission again.
 */
public class LocationConfig implements Serializable {

    private int interval;
    private int mapMode;
    private int permRetryLimit;

    public int getInterval() {
        return interval;
    }

    public int getMapMode() {
        return mapMode;
    }

    public int getPermRetryLimit() {
        return permRetryLimit;
    }
}
