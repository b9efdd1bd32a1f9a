package com.velrono.android.module.webview.module;

import android.content.Context;

import com.velrono.android.module.webview.model.bean.UrlBean;

/**
 * Page load timeout module of every browser page; its callers only register it.
 */
public class TimeoutModule extends BaseModule {

    public TimeoutModule(Context context, UrlBean urlBean) {
    }
}
