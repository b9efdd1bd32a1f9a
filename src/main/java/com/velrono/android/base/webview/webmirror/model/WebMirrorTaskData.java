/*
 * Holds the settings of one web mirror task: a key, a URL, a timeout, two key lists, an action
 * list and an image-blocking flag. Callers set values on a Builder with chained calls and then
 * call build(), which hands the builder's fields to the private constructor. Only mBlockImg is
 * left out of the builder, so it must be set afterwards through setBlockImg. equals and hashCode
 * cover all seven fields, so two tasks built from equal values and holding the same flag compare
 * equal.
 */
package com.velrono.android.base.webview.webmirror.model;

import java.util.List;

public class WebMirrorTaskData {

    private final String              mKey;
    private final String              mUrl;
    private final long                mTimeout;
    private final List<String>        mRequiredKeyList;
    private final List<WebMirrorAction>   mActionList;
    /**
     * The only non-final field; it is false on every new instance because the constructor never
     * sets it.
     */
    private boolean                 mBlockImg;
    private final List<String>        mPredefinedKeyList;

    /**
     * Copies references, not contents: the three lists are the same objects given to the Builder,
     * so later changes to them show through the getters. Fields never set on the Builder arrive as
     * null, and the timeout arrives as 0.
     */
    private WebMirrorTaskData(final Builder builder) {
        mKey = builder.mKey;
        mUrl = builder.mUrl;
        mTimeout = builder.mTimeout;
        mRequiredKeyList = builder.mRequiredKeyList;
        mActionList = builder.mActionList;
        mPredefinedKeyList = builder.mPredefinedKeyList;
    }

    public String getKey() {
        return mKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public List<String> getRequiredKeyList() {
        return mRequiredKeyList;
    }

    public List<WebMirrorAction> getActionList() {
        return mActionList;
    }

    public List<String> getPredefinedKeyList() {
        return mPredefinedKeyList;
    }

    public boolean isBlockImg() {
        return mBlockImg;
    }

    /**
     * This flag takes part in equals and hashCode, so changing it on an instance already stored in
     * a HashSet, or used as a HashMap key, changes its hash.
     */
    public void setBlockImg(final boolean pBlockImg) {
        this.mBlockImg = pBlockImg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        WebMirrorTaskData that = (WebMirrorTaskData) o;

        if (mTimeout != that.mTimeout)
            return false;
        // Each reference field is compared null-safely: two nulls match, but a null and a non-null
        // do not.
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null)
            return false;
        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null)
            return false;
        if (mRequiredKeyList != null ? !mRequiredKeyList.equals(that.mRequiredKeyList) : that.mRequiredKeyList != null)
            return false;
        if (mActionList != null ? !mActionList.equals(that.mActionList) : that.mActionList != null)
            return false;
        if (mBlockImg != that.mBlockImg) {
            return false;
        }
        return mPredefinedKeyList != null ? mPredefinedKeyList.equals(that.mPredefinedKeyList) : that.mPredefinedKeyList == null;

    }

    @Override
    public int hashCode() {
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        // Folds the 64-bit timeout into 32 bits by XOR of its high and low halves, the same mix
        // Long.hashCode uses.
        result = 31 * result + (int) (mTimeout ^ (mTimeout >>> 32));
        result = 31 * result + (mRequiredKeyList != null ? mRequiredKeyList.hashCode() : 0);
        result = 31 * result + (mActionList != null ? mActionList.hashCode() : 0);
        result = 31 * result + (mPredefinedKeyList != null ? mPredefinedKeyList.hashCode() : 0);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + (mBlockImg ? 1231 : 1237);
        return result;
    }

    /**
     * Every setter stores its argument and returns this, so calls can be chained before build().
     * build() can be called more than once, and each call makes a new instance that shares the
     * same list objects.
     */
    public static final class Builder {
        private String            mKey;
        private String            mUrl;
        private long              mTimeout;
        private List<String>      mRequiredKeyList;
        private List<WebMirrorAction> mActionList;
        private List<String> mPredefinedKeyList;

        public WebMirrorTaskData build() {
            return new WebMirrorTaskData(this);
        }

        public Builder key(final String pKey) {
            mKey = pKey;
            return this;
        }

        public Builder url(final String pUrl) {
            mUrl = pUrl;
            return this;
        }

        public Builder timeout(final long pTimeout) {
            mTimeout = pTimeout;
            return this;
        }

        public Builder requiredKeyList(final List<String> pRequiredKeyList) {
            mRequiredKeyList = pRequiredKeyList;
            return this;
        }

        public Builder actionList(final List<WebMirrorAction> pActionList) {
            mActionList = pActionList;
            return this;
        }

        public Builder predefinedKeyList(final List<String> pPredefinedKeyList) {
            mPredefinedKeyList = pPredefinedKeyList;
            return this;
        }

    }

}
