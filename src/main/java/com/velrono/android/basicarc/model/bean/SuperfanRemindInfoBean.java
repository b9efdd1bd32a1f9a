package com.velrono.android.basicarc.model.bean;

import com.google.gson.Gson;

/**
 * The user's sale reminders of each kind: products, brands and search words. Read with gson.
 */
public class SuperfanRemindInfoBean {

    private SuperFanProductInfoRemindBean product;
    private SuperFanBrandRemindBean brand;
    private SuperFanKeyWordRemindBean keyWord;

    public SuperfanRemindInfoBean(String data) {
        SuperfanRemindInfoBean parsed = new Gson().fromJson(data, SuperfanRemindInfoBean.class);
        if (parsed != null) {
            product = parsed.product;
            brand = parsed.brand;
            keyWord = parsed.keyWord;
        }
    }

    public SuperFanProductInfoRemindBean getProduct() {
        return product;
    }

    public SuperFanBrandRemindBean getBrand() {
        return brand;
    }

    public SuperFanKeyWordRemindBean getKeyWord() {
        return keyWord;
    }
}
