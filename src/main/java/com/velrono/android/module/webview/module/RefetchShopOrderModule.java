package com.velrono.android.module.webview.module;

import android.app.Activity;

import com.velrono.android.module.webview.interfaces.IWebViewUI;

/**
 * Module of the hidden page RefetchController opens to fetch the shop's orders again; it uses the page hooks every module has.
 */
public class RefetchShopOrderModule extends BaseModule {

    public RefetchShopOrderModule(Activity activity, IWebViewUI iWebViewUI, boolean silent) {
    }
}
