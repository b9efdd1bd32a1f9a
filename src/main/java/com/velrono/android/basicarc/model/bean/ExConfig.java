package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * An exclusive key: the key and the page script function that handles it.
 */
public class ExConfig implements Serializable {

    private String key;
    private String jsFunName;

    public String getKey() {
        return key;
    }

    public String getJsFunName() {
        return jsFunName;
    }
}
