package com.velrono.android.module.resource.model.bean;

import com.google.gson.JsonElement;

/**
 * One resource of the resource response: its content and the time it was last changed.
 */
public class ResourceItemBean {

    private JsonElement data;
    private long updateTime;

    public JsonElement getData() {
        return data;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
