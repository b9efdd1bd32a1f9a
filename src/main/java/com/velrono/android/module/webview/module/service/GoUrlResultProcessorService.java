package com.velrono.android.module.webview.module.service;

/**
 * Loads the result of a go-url request into the page, looked up as "goUrlResultProcessor".
 */
public interface GoUrlResultProcessorService {

    void handleGoUrlSuccess(String url);

    void handleGoUrlFail(int code, String msg);
}
