/*
 * Holds one WebMirror task as Gson reads it from JSON, each field bound to the JSON name in its
 * @SerializedName. Getters and setters pass values through unchanged. WebMirrorDataConverter reads
 * key, url, timeout, both key lists and actionList from it, but not type or cd.
 */
package com.velrono.android.module.webmirror.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebMirrorTaskBean {
    @SerializedName("key")
    private String mKey;

    @SerializedName("type")
    private String mType;

    @SerializedName("cd")
    private String mCd;

    @SerializedName("url")
    private String mUrl;

    /**
     * A primitive long, so when the JSON has no "timeout" the field keeps 0 instead of null.
     */
    @SerializedName("timeout")
    private long mTimeout;

    @SerializedName("predefinedKeys")
    private List<String> mPredefinedKeys;

    /**
     * Nested action beans, each holding its own rule beans; null when the JSON has no
     * "actionList".
     */
    @SerializedName("actionList")
    private List<WebMirrorActionBean> mActionList;

    @SerializedName("requiredKeys")
    private List<String> mRequiredKeys;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getCd() {
        return mCd;
    }

    public void setCd(String cd) {
        mCd = cd;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public List<String> getPredefinedKeys() {
        return mPredefinedKeys;
    }

    public void setPredefinedKeys(List<String> predefinedKeys) {
        mPredefinedKeys = predefinedKeys;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean.
     */
    public List<WebMirrorActionBean> getActionList() {
        return mActionList;
    }

    public void setActionList(List<WebMirrorActionBean> actionList) {
        mActionList = actionList;
    }

    public List<String> getRequiredKeys() {
        return mRequiredKeys;
    }

    public void setRequiredKeys(List<String> requiredKeys) {
        mRequiredKeys = requiredKeys;
    }
}
