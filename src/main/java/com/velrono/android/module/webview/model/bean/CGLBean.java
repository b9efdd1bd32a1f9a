package com.velrono.android.module.webview.model.bean;

/**
 * The high-commission link (CGL) answer: the url the page goes to instead.
 */
public class CGLBean {

    private String location;

    public String getLocation() {
        return location;
    }
}
