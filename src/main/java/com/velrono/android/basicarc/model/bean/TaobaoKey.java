package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A Taobao app key.
 */
public class TaobaoKey implements Serializable {

    public String key;
}
