package com.velrono.android.module.webview.module;

import android.app.Activity;

/**
 * Operations module of every browser page; the page's ops requests (/app/ops) go to the router
 * through the dispatcher.
 */
public class OpsModule extends BaseModule {

    public OpsModule(Activity activity) {
    }
}
