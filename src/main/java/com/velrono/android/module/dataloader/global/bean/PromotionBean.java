package com.velrono.android.module.dataloader.global.bean;

import com.google.gson.annotations.SerializedName;
import com.velrono.android.basicarc.model.bean.EntryPromotionBean;

import java.io.Serializable;

/**
 * The promotion resource response; its data holds the start promotions.
 */
public class PromotionBean implements Serializable {

    @SerializedName("data")
    private EntryPromotionBean promotionBean;

    public EntryPromotionBean getPromotionBean() {
        return promotionBean;
    }
}
