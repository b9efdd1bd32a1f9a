package com.velrono.android.module.webmirror.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for one rule of a web mirror action: when it applies (matchType, url), what it does
 * (actionType, js), whether it resets the action (reset 1), how its result is checked (valid) and
 * the headers it sends.
 */
public class WebMirrorRuleBean {
    @SerializedName("actionType")
    private int mActionType;

    @SerializedName("matchType")
    private int mMatchType;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("js")
    private String mJs;

    @SerializedName("reset")
    private int mReset;

    @SerializedName("valid")
    private ValidBean mValid;

    @SerializedName("headers")
    private List<HeaderBean> mHeaders;

    public int getActionType() {
        return mActionType;
    }

    public int getMatchType() {
        return mMatchType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getJs() {
        return mJs;
    }

    public int getReset() {
        return mReset;
    }

    public ValidBean getValid() {
        return mValid;
    }

    public List<HeaderBean> getHeaders() {
        return mHeaders;
    }

    public static class ValidBean {
        @SerializedName("type")
        private int mType;

        @SerializedName("keys")
        private List<String> mKeys;

        public int getType() {
            return mType;
        }

        public List<String> getKeys() {
            return mKeys;
        }
    }

    public static class HeaderBean {
        @SerializedName("name")
        private String mName;

        @SerializedName("value")
        private String mValue;

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }
    }
}
