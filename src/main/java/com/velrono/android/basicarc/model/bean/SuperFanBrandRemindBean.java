package com.velrono.android.basicarc.model.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The brands the user asked to be reminded of (by brand id), read with gson.
 */
public class SuperFanBrandRemindBean implements Serializable {

    private List<BrandRemindInfo> brandRemindList;

    public SuperFanBrandRemindBean(String data) {
        SuperFanBrandRemindBean parsed = new Gson().fromJson(data, SuperFanBrandRemindBean.class);
        if (parsed != null) {
            brandRemindList = parsed.brandRemindList;
        }
    }

    public List<BrandRemindInfo> getBrandRemindList() {
        return brandRemindList;
    }

    /**
     * One reminder.
     */
    public static class BrandRemindInfo implements Serializable {

        public String id;
    }
}
