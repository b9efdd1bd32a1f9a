package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The server's address of the shop pages opened from app links; {shopid} in it stands for the shop.
 */
public class ShopIfanliBean implements Serializable {

    private String showWebUrl;

    public String getShowWebUrlWithShopId(String shopId) {
        if (TextUtils.isEmpty(showWebUrl)) {
            return null;
        }
        return showWebUrl.replace("{shopid}", shopId == null ? "" : shopId);
    }
}
