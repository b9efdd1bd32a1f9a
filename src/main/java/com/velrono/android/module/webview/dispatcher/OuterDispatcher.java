package com.velrono.android.module.webview.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;

import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.module.webview.interfaces.IFavUI;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.RuleInfo;
import com.velrono.android.module.webview.module.BaseModule;
import com.velrono.android.module.webview.module.FavModule;
import com.velrono.android.module.webview.module.GoshopModule;
import com.velrono.android.module.webview.module.HighCommissionModule;
import com.velrono.android.module.webview.module.JsBridgeModule;
import com.velrono.android.module.webview.module.TrackUrlModule;
import com.velrono.android.module.webview.module.UserModule;
import com.velrono.android.module.webview.plugin.ProxyPlugin;
import com.velrono.browsercore.CompactWebView;

import java.util.Map;

/**
 * Dispatcher of the outer browser (shop pages): every url goes through goshop, the shop's proxy
 * from the "app_shop_pxy" settings is applied when the shop has one, and the order catching
 * modules are on.
 */
public class OuterDispatcher extends BaseDispatcher {

    private ProxyPlugin mProxyPlugin;

    public OuterDispatcher(Context context, IWebViewUI webViewUI, Bundle args) {
        super(context, webViewUI, args);
    }

    @Override
    protected void initModules() {
        super.initModules();
        registerWebViewModule(new GoshopModule(context, mIWebViewUI, urlBean, webViewBean, this));
        registerWebViewModule(new HighCommissionModule(context, mIWebViewUI, urlBean, webViewBean));
        registerWebViewModule(new UserModule(context, mIWebViewUI));
        registerWebViewModule(new TrackUrlModule(context, webViewBean));
        if (mIWebViewUI instanceof IFavUI) {
            registerWebViewModule(new FavModule(context, webViewBean, (IFavUI) mIWebViewUI, urlBean));
        }
        registerWebViewModule(new JsBridgeModule((Activity) context, mIWebViewUI));
    }

    @Override
    protected boolean needCatchOrderFunction() {
        return true;
    }

    private ProxyPlugin getProxyPlugin() {
        if (mProxyPlugin == null) {
            mProxyPlugin = new ProxyPlugin();
            mProxyPlugin.initData();
        }
        return mProxyPlugin;
    }

    /** Sets the proxy of the shop on the page's web view, once. */
    public void tryToSetProxy(String shopId) {
        CompactWebView webView = webViewBean.getWebView();
        if (webView != null && shopId != null) {
            getProxyPlugin().setProxy(webView, shopId);
        }
    }

    /** Loads the url, with the proxy's credentials when the shop has a proxy. */
    public void loadUrl(String url, Map<String, String> headers, String shopId) {
        getProxyPlugin().loadUrlWithProxy(mIWebViewUI, url, headers, shopId);
    }

    @Override
    public boolean onReceivedHttpAuthRequest(CompactWebView webView, HttpAuthHandler handler, String host, String realm) {
        return getProxyPlugin().onReceivedHttpAuthRequest(webView, handler, host, realm);
    }

    /**
     * The page went through goshop to this url: every module learns the shop (the url's "id"),
     * then the first module with a rule for it answers.
     */
    public RuleInfo doGoshopTips(String url) {
        String shopId = UrlUtils.getParamsFromUrl(url).getParameter("id");
        for (BaseModule module : mWebViewModuleList) {
            module.onAfterGoshop(url, shopId);
        }
        for (BaseModule module : mWebViewModuleList) {
            RuleInfo info = module.doGoshopTips(url);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (mProxyPlugin != null && webViewBean.getWebView() != null) {
            mProxyPlugin.stopProxy(webViewBean.getWebView());
        }
        super.onDestroy();
    }
}
