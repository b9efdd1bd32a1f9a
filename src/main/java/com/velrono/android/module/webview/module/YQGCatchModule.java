package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Buy-together (yiqigou) page module of every browser page; its callers only register it.
 */
public class YQGCatchModule extends BaseModule {

    public YQGCatchModule(Context context) {
    }
}
