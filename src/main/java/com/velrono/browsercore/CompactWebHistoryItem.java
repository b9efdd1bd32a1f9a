package com.velrono.browsercore;

/**
 * One page of a web view's history.
 */
public class CompactWebHistoryItem {

    private final String mUrl;

    public CompactWebHistoryItem(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
