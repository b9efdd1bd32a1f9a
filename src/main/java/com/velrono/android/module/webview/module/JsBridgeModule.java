package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.plugin.JsBridgePlugin;
import com.velrono.browsercore.CompactWebView;

/**
 * Puts the JS bridge into the page: its interfaces when the web view is made, its script after
 * each page load, and passes it the activity results and the page's end.
 */
public class JsBridgeModule extends BaseModule {

    private final JsBridgePlugin mPlugin;

    public JsBridgeModule(Activity activity, IWebViewUI webViewUI) {
        mPlugin = new JsBridgePlugin(webViewUI, activity);
    }

    @Override
    public void addJavascriptInterface(CompactWebView view) {
        mPlugin.addJavascriptInterface(view);
    }

    @Override
    public void onInitData(Intent intent, WebViewBean webViewBean) {
        mPlugin.setWebViewBean(webViewBean);
    }

    @Override
    public boolean onPageFinished(CompactWebView view, VelronoUrl url) {
        return mPlugin.onPageFinished(view, url.getUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mPlugin.onDestory();
    }
}
