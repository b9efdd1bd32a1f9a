package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of the brick home page: the least number of anchored products.
 */
public class ConfigBrickHome implements Serializable {

    private int anchorMinNum;

    public int getAnchorMinNum() {
        return anchorMinNum;
    }
}
