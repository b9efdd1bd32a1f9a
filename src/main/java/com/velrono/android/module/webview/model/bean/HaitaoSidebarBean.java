package com.velrono.android.module.webview.model.bean;

/**
 * The side bar's cart: the item count shown on the cart icon.
 */
public class HaitaoSidebarBean {

    private String count;

    public void setCount(String count) {
        this.count = count;
    }
}
