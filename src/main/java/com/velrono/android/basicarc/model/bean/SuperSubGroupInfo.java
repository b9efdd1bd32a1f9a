package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A sub group of a sale group's products: its name, when it sells (s) and how many products it
 * has.
 */
public class SuperSubGroupInfo implements Serializable {

    private String name;
    private long time;
    private int size;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getSize() {
        return size;
    }
}
