package com.velrono.android.module.webview.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velrono.android.module.webview.interfaces.IFavUI;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.module.FavModule;
import com.velrono.android.module.webview.module.GeoLocationModule;
import com.velrono.android.module.webview.module.GoUrlModule;
import com.velrono.android.module.webview.module.GoshopModule;
import com.velrono.android.module.webview.module.H5CallbackModule;
import com.velrono.android.module.webview.module.HighCommissionModule;
import com.velrono.android.module.webview.module.JsBridgeModule;
import com.velrono.android.module.webview.module.TrackUrlModule;
import com.velrono.android.module.webview.module.UserModule;

/**
 * Dispatcher of the inner browser (the app's own pages): inside pages are opened through the
 * go-url request (GoUrlModule, looked up as "goUrlResultProcessor"), every other url through
 * goshop.
 */
public class InnerDispatcher extends BaseDispatcher {

    // Set by initModules while the super constructor runs, so it must have no initializer.
    private GoUrlModule mGoUrlModule;

    public InnerDispatcher(Context context, IWebViewUI webViewUI, Bundle args) {
        super(context, webViewUI, args);
        registerService("goUrlResultProcessor", mGoUrlModule);
    }

    @Override
    protected void initModules() {
        super.initModules();
        mGoUrlModule = new GoUrlModule(context, mIWebViewUI, urlBean, webViewBean);
        registerWebViewModule(mGoUrlModule);
        registerWebViewModule(new GoshopModule(context, mIWebViewUI, urlBean, webViewBean, this));
        registerWebViewModule(new HighCommissionModule(context, mIWebViewUI, urlBean, webViewBean));
        registerWebViewModule(new UserModule(context, mIWebViewUI));
        registerWebViewModule(new H5CallbackModule(context, urlBean, mIWebViewUI));
        registerWebViewModule(new GeoLocationModule(context));
        registerWebViewModule(new TrackUrlModule(context, webViewBean));
        if (mIWebViewUI instanceof IFavUI) {
            registerWebViewModule(new FavModule(context, webViewBean, (IFavUI) mIWebViewUI, urlBean));
        }
        registerWebViewModule(new JsBridgeModule((Activity) context, mIWebViewUI));
    }
}
