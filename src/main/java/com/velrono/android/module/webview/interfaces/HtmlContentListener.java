package com.velrono.android.module.webview.interfaces;

/**
 * Receives the page's HTML once the page hands it over.
 */
public interface HtmlContentListener {

    void onInitialized(String html);
}
