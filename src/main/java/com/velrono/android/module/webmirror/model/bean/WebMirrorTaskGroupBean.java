package com.velrono.android.module.webmirror.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the web mirror tasks of one shop.
 */
public class WebMirrorTaskGroupBean {
    @SerializedName("shopId")
    private String mShopId;

    @SerializedName("taskList")
    private List<WebMirrorTaskBean> mTaskBeanList;

    public String getShopId() {
        return mShopId;
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    public List<WebMirrorTaskBean> getTaskBeanList() {
        return mTaskBeanList;
    }

    public void setTaskBeanList(List<WebMirrorTaskBean> taskBeanList) {
        mTaskBeanList = taskBeanList;
    }
}
