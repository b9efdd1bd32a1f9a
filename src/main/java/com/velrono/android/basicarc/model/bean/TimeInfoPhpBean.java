package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A time window (s) as the older server pages give it.
 */
public class TimeInfoPhpBean implements Serializable {

    private long starttime;
    private long endtime;

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }
}
