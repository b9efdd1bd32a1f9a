package com.velrono.android.module.mainsearch.result.bean;

import com.velrono.android.module.ad.model.bean.AdStruct;

import java.io.Serializable;

/**
 * An ad block inserted into the result list before the product at its position.
 */
public class MainSearchAdvertisementBean implements Serializable {

    private int insertPos;
    private AdStruct ad;

    public int getInsertPos() {
        return insertPos;
    }

    public AdStruct getAd() {
        return ad;
    }
}
