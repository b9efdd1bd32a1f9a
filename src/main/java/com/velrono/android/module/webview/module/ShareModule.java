package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Share module of every browser page; its callers only register it.
 */
public class ShareModule extends BaseModule {

    public ShareModule(Context context) {
    }
}
