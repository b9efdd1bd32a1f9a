package com.velrono.android.module.webview.interfaces;

/**
 * Result of a browser url request.
 */
public interface UrlHttpListener<T> {

    void onSuccess(T result);

    void onException(int code, String msg);
}
