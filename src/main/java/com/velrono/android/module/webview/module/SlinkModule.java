package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Short-link module of every browser page; short links (/app/sli) are opened by the router
 * through the dispatcher.
 */
public class SlinkModule extends BaseModule {

    public SlinkModule(Context context) {
    }
}
