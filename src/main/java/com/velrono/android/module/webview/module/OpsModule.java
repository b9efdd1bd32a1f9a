package com.velrono.android.module.webview.module;

import android.app.Activity;

/**
 * Operations module of every browser page; its callers only register it.
 */
public class OpsModule extends BaseModule {

    public OpsModule(Activity activity) {
    }
}
