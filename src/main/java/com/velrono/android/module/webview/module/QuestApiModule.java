package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Request-api module of every browser page; the page's api requests (/app/request) go to the
 * router through the dispatcher.
 */
public class QuestApiModule extends BaseModule {

    public QuestApiModule(Context context) {
    }
}
