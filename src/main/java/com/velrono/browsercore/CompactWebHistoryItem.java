package com.velrono.browsercore;

/**
 * One page of a web view's history.
 */
public class CompactWebHistoryItem {

    private final String mUrl;
    private final String mOriginalUrl;
    private final String mTitle;

    public CompactWebHistoryItem(String url, String originalUrl, String title) {
        mUrl = url;
        mOriginalUrl = originalUrl;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
