package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * App referrer module, registered unless a dispatcher turns it off (needRegisterAppReferModule).
 */
public class AppReferModule extends BaseModule {

    public AppReferModule(Context context) {
    }
}
