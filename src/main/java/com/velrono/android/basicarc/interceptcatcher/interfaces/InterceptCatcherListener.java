package com.velrono.android.basicarc.interceptcatcher.interfaces;

/** Hears a capture: the data the page gave, a failure, or the page's activity going away. */
public interface InterceptCatcherListener {
    void onSuccess(String result);

    void onFail(int errCode, String errMsg);

    void onActivityDestroyed();
}
