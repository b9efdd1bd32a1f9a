package com.velrono.android.module.webview.module.service;

/**
 * Starts a go-url request for the page, registered as "goUrlTask".
 */
public interface GoUrlTaskService {

    void requestGoUrl(String url);
}
