package com.velrono.android.basicarc.model.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The products the user asked to be reminded of (by product id), read with gson.
 */
public class SuperFanProductInfoRemindBean implements Serializable {

    private List<ProductRemindInfo> productInfoRemindList;

    public SuperFanProductInfoRemindBean(String data) {
        SuperFanProductInfoRemindBean parsed = new Gson().fromJson(data, SuperFanProductInfoRemindBean.class);
        if (parsed != null) {
            productInfoRemindList = parsed.productInfoRemindList;
        }
    }

    public List<ProductRemindInfo> getProductInfoRemindList() {
        return productInfoRemindList;
    }

    /**
     * One reminder.
     */
    public static class ProductRemindInfo implements Serializable {

        public String id;
    }
}
