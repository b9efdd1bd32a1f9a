package com.velrono.android.module.webview.module;

import android.content.Context;

import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;

/**
 * New-browser module of every browser page; its callers only register it.
 */
public class OpenNewBrowserModule extends BaseModule {

    public OpenNewBrowserModule(Context context, IWebViewUI iWebViewUI, UrlBean urlBean, WebViewBean webViewBean) {
    }
}
