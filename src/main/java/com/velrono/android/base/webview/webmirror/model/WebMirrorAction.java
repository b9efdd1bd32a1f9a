package com.velrono.android.base.webview.webmirror.model;

import java.util.List;

/**
 * Groups rules under a key. The constructor sets each rule's back-reference to this action.
 */
public class WebMirrorAction {

    private final String mKey;
    private final List<WebMirrorRule> mWebMirrorRuleList;

    public WebMirrorAction(String key, List<WebMirrorRule> webMirrorRuleList) {
        mKey = key;
        mWebMirrorRuleList = webMirrorRuleList;

        // 设置到 model 中
        if (mWebMirrorRuleList != null) {
            for (WebMirrorRule rule : mWebMirrorRuleList) {
                if (rule == null) {
                    continue;
                }

                // Changes rule objects owned by the caller. A rule shared by two actions keeps
                // only the last action that was built.
                rule.setAction(this);
            }
        }
    }

    public String getKey() {
        return mKey;
    }

    public List<WebMirrorRule> getWebMirrorRuleList() {
        return mWebMirrorRuleList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebMirrorAction that = (WebMirrorAction) o;

        // Equality uses the key and the rules, and the rules exclude the back-reference, so there
        // is no recursion between the two equals methods.
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null)
            return false;
        return mWebMirrorRuleList != null ? mWebMirrorRuleList.equals(that.mWebMirrorRuleList) : that.mWebMirrorRuleList == null;

    }

    @Override
    public int hashCode() {
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mWebMirrorRuleList != null ? mWebMirrorRuleList.hashCode() : 0);
        return result;
    }
}
