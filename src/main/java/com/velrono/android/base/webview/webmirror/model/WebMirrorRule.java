package com.velrono.android.base.webview.webmirror.model;

import java.util.List;

public class WebMirrorRule {

    public static final int ACTION_TYPE_URL_REGEX = 1;
    public static final int ACTION_TYPE_INJECT_JS = 2;
    public static final int ACTION_TYPE_INTERCEPT_REQUEST_REGEX = 3;
    public static final int ACTION_TYPE_INTERCEPT_REQUEST = 4;
    public static final int ACTION_TYPE_NONE = 0;

    public static final int MATCH_TYPE_REGEX = 1;
    public static final int MATCH_TYPE_LIKE = 2;
    public static final int MATCH_TYPE_DOMAIN = 3;
    /**
     * Private and unused by the matcher, so NONE falls through to regex matching.
     */
    private static final int MATCH_TYPE_NONE = 0;

    private final int mActionType;
    private final int mMatchType;
    private final String mUrl;
    private final String mJs;
    private final boolean mReset;
    private final Valid mValid;
    private final List<Header> mHeaders;

    /**
     * This back-reference is mutable and is left out of equals and hashCode, so it does not cycle
     * with WebMirrorAction.
     */
    private WebMirrorAction mAction;

    public WebMirrorRule(int actionType, int matchType, String url, String js, boolean reset, Valid valid,
                          List<Header> headers) {
        mActionType = actionType;
        mMatchType = matchType;
        mUrl = url;
        mJs = js;
        mReset = reset;
        mValid = valid;
        mHeaders = headers;
    }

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

    public boolean isReset() {
        return mReset;
    }

    public Valid getValid() {
        return mValid;
    }

    public List<Header> getHeaders() {
        return mHeaders;
    }

    public void setAction(WebMirrorAction action) {
        mAction = action;
    }

    public WebMirrorAction getAction() {
        return mAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebMirrorRule that = (WebMirrorRule) o;

        if (mActionType != that.mActionType) return false;
        if (mMatchType != that.mMatchType) return false;
        if (mReset != that.mReset) return false;
        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null)
            return false;
        if (mJs != null ? !mJs.equals(that.mJs) : that.mJs != null)
            return false;
        if (mValid != null ? !mValid.equals(that.mValid) : that.mValid != null)
            return false;
        if (mHeaders != null) {
            return mHeaders.equals(that.mHeaders);
        } else {
            return that.mHeaders == null;
        }

    }

    @Override
    public int hashCode() {
        int result = mActionType;
        result = 31 * result + mMatchType;
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + (mJs != null ? mJs.hashCode() : 0);
        result = 31 * result + (mReset ? 1 : 0);
        result = 31 * result + (mValid != null ? mValid.hashCode() : 0);
        result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
        return result;
    }

    public static class Valid {

        /**
         * 包含不符合要求
         */
        public static final int TYPE_CONTAINS_INVALID = 0;

        /**
         * 包含符合要求
         */
        public static final int TYPE_CONTAINS_VALID = 1;

        /**
         * 正则不符合要求
         */
        public static final int TYPE_REG_INVALID = 2;

        /**
         * 正则符合要求
         */
        public static final int TYPE_REG_VALID = 3;

        private final int mType;
        private final List<String> mKeys;

        public Valid(int type, List<String> keys) {
            mType = type;
            mKeys = keys;
        }

        public int getType() {
            return mType;
        }

        public List<String> getKeys() {
            return mKeys;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Valid valid = (Valid) o;

            if (mType != valid.mType) return false;
            return mKeys != null ? mKeys.equals(valid.mKeys) : valid.mKeys == null;

        }

        @Override
        public int hashCode() {
            int result = mType;
            result = 31 * result + (mKeys != null ? mKeys.hashCode() : 0);
            return result;
        }
    }

    public static class Header {

        private final String mName;
        private final String mValue;

        public Header(String name, String value) {
            mName = name;
            mValue = value;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Header header = (Header) o;

            if (mName != null ? !mName.equals(header.mName) : header.mName != null)
                return false;
            return mValue != null ? mValue.equals(header.mValue) : header.mValue == null;

        }

        @Override
        public int hashCode() {
            int result = mName != null ? mName.hashCode() : 0;
            result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
            return result;
        }
    }
}
