package com.velrono.android.base.webview;

import java.util.Map;

/**
 * A request the page makes, independent of the web engine: method and headers may be null when
 * the engine does not tell them.
 */
public class WebResourceRequest {

    private final String mMethod;
    private final Map<String, String> mRequestHeaders;
    private final String mUrl;

    public WebResourceRequest(String method, Map<String, String> requestHeaders, String url) {
        mMethod = method;
        mRequestHeaders = requestHeaders;
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public String getUrl() {
        return mUrl;
    }
}
