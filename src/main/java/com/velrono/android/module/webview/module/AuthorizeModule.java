package com.velrono.android.module.webview.module;

import android.app.Activity;

/**
 * Authorisation module of every browser page; pages ask for authorisation through the JS bridge (AuthorizeHandler).
 */
public class AuthorizeModule extends BaseModule {

    public AuthorizeModule(Activity activity) {
    }
}
