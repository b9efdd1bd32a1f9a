package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Short-link module of every browser page; short links themselves are opened by the router.
 */
public class SlinkModule extends BaseModule {

    public SlinkModule(Context context) {
    }
}
