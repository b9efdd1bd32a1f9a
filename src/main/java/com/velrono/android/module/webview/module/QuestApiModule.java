package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Request-api module of every browser page; its callers only register it.
 */
public class QuestApiModule extends BaseModule {

    public QuestApiModule(Context context) {
    }
}
