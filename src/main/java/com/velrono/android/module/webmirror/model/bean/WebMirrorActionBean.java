package com.velrono.android.module.webmirror.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one action of a web mirror task: its key and the rules that run it.
 */
public class WebMirrorActionBean {
    @SerializedName("key")
    private String mKey;

    @SerializedName("ruleList")
    private List<WebMirrorRuleBean> mRuleList;

    public String getKey() {
        return mKey;
    }

    public List<WebMirrorRuleBean> getRuleList() {
        return mRuleList;
    }
}
