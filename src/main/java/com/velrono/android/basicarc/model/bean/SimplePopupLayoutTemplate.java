package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A named layout of a simple pop-up window.
 */
public class SimplePopupLayoutTemplate implements Serializable {

    private String key;
    private SimplePopupWindowLayoutBean layout;

    public String getKey() {
        return key;
    }

    public SimplePopupWindowLayoutBean getLayout() {
        return layout;
    }
}
