package com.velrono.android.module.main.presenter;

import com.velrono.browsercore.CompactWebView;

/**
 * Told by the web view manager of a web tab when its page has finished loading.
 */
public interface PanoWebviewCallback {

    void onPageFinished(CompactWebView view, String url);
}
