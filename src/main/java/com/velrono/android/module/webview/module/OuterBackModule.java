package com.velrono.android.module.webview.module;

import com.velrono.android.module.webview.interfaces.IWebViewUI;

/**
 * Back-to-outside module of every browser page; its callers only register it.
 */
public class OuterBackModule extends BaseModule {

    public OuterBackModule(IWebViewUI iWebViewUI) {
    }
}
