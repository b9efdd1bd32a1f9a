package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.interceptcatcher.InterceptCatchBean;

import java.io.Serializable;

/**
 * The server's settings of the Taobao pages: the order pages, the search address, what to catch from
 * them and how to open the shop.
 */
public class ConfigTaobao implements Serializable {

    private String orderinfourl;
    private String orderinfolisturl;
    private String search_url;
    private InterceptCatchBean capture;
    private String catch_js;
    private Long catch_timeout;
    private int tbOpenType;

    public String getOrderinfourl() {
        return orderinfourl;
    }

    public String getOrderinfolisturl() {
        return orderinfolisturl;
    }

    public String getSearch_url() {
        return search_url;
    }

    public InterceptCatchBean getCapture() {
        return capture;
    }

    public String getCatch_js() {
        return catch_js;
    }

    public Long getCatch_timeout() {
        return catch_timeout;
    }

    public int getTbOpenType() {
        return tbOpenType;
    }
}
