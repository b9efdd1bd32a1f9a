package com.velrono.android.module.webview;

/**
 * A screen that shows a url.
 */
public interface UrlProvider {

    String getUrl();
}
