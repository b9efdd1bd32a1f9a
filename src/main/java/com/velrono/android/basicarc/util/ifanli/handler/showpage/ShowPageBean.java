/*
 * Carries one goshop outcome from the success callback to the strategy and back to the executor's
 * showPageWithType. It is filled once in the constructor and read through getters; there are no
 * setters.
 */
package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.module.webview.model.bean.GoshopResponse;

public class ShowPageBean {

    /**
     * 组装上下文信息过的url
     */
    private String goShopUrl;

    /**
     * click的原始url
     */
    private String link;

    /**
     * click的lc
     */
    private String lc;

    /**
     * Marked non-null by the constructor; the executors read its getCi, getRf and getGso values
     * when building urls.
     */
    private ComInfoHelper.ComInfo comInfo;

    /**
     * 后台返回的数据
     */
    private GoshopResponse result;

    public ShowPageBean(String goShopUrl, String link, String lc, @NonNull ComInfoHelper.ComInfo comInfo, GoshopResponse result) {
        this.goShopUrl = goShopUrl;
        this.link = link;
        this.lc = lc;
        this.comInfo = comInfo;
        this.result = result;
    }

    public String getGoShopUrl() {
        return goShopUrl;
    }

    public String getLink() {
        return link;
    }

    public String getLc() {
        return lc;
    }

    public GoshopResponse getResult() {
        return result;
    }

    /**
     * Returns whatever the constructor received, with no copy or null check here.
     */
    @NonNull
    public ComInfoHelper.ComInfo getComInfo() {
        return comInfo;
    }
}
