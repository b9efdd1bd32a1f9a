package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Share module of every browser page; the page's share requests (/app/share) go to the router
 * through the dispatcher.
 */
public class ShareModule extends BaseModule {

    public ShareModule(Context context) {
    }
}
