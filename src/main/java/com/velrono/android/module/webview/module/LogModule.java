package com.velrono.android.module.webview.module;

import android.content.Context;

import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;

/**
 * Page log module of every browser page; its callers only register it.
 */
public class LogModule extends BaseModule {

    public LogModule(Context context, UrlBean urlBean, WebViewBean webViewBean) {
    }
}
