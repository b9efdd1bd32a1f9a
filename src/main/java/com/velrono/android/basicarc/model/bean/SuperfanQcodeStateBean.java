package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The state of a product's queue code: 0 normal, 1 can be used, 2 can't be used, 3 used.
 */
public class SuperfanQcodeStateBean implements Serializable {

    private int stats;

    public int getStats() {
        return stats;
    }
}
