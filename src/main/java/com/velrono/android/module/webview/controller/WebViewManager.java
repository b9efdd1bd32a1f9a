package com.velrono.android.module.webview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;

import com.velrono.android.module.main.presenter.PanoWebviewCallback;
import com.velrono.android.module.webview.dispatcher.BaseDispatcher;
import com.velrono.android.module.webview.dispatcher.InnerDispatcher;
import com.velrono.android.module.webview.dispatcher.OuterDispatcher;
import com.velrono.android.module.webview.interfaces.IWebViewBusiness;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.RuleInfo;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.GoshopModule;
import com.velrono.android.module.webview.module.JsBridgeModule;
import com.velrono.android.module.webview.module.ServiceProvider;
import com.velrono.android.module.webview.module.TbUnionLoginModule;
import com.velrono.browsercore.CompactGeolocationPermissions;
import com.velrono.browsercore.CompactJsResult;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the dispatcher of one browser page, picked by the page's browser type: outer pages (2, and
 * 10 for the car service pages) get the OuterDispatcher, the inner browsers (0, 6, 8) the
 * InnerDispatcher, and the simple pages (1) the modules every page has with goshop and the JS
 * bridge. Page and WebView
 * events go to the registered listeners first, then to the dispatcher.
 */
public class WebViewManager implements IWebViewBusiness, ServiceProvider {

    /** Sees the WebView client events of the page before its modules do. */
    public interface OnWebViewEventListener {

        void shouldOverrideUrlLoading(CompactWebView view, String url);

        void onPageStarted(CompactWebView view, String url);

        CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url);

        CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, CompactWebResourceRequest request);

        void onPageFinished(CompactWebView view, String url);

        void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl);
    }

    private final BaseDispatcher mDispatcher;
    private final int mBrowserType;
    private final List<OnWebViewEventListener> mListeners = new ArrayList<>();
    private PanoWebviewCallback mWebviewCallback;

    public WebViewManager(final Activity activity, IWebViewUI webViewUI, int browserType, Bundle args) {
        mBrowserType = browserType;
        if (browserType == 2 || browserType == 10) {
            mDispatcher = new OuterDispatcher(activity, webViewUI, args);
        } else if (browserType == 1) {
            mDispatcher = new BaseDispatcher(activity, webViewUI, args) {
                @Override
                protected void initModules() {
                    super.initModules();
                    // GoshopModule is the module that loads the page's url.
                    registerWebViewModule(new GoshopModule(context, mIWebViewUI, urlBean, webViewBean, this));
                    registerWebViewModule(new JsBridgeModule(activity, mIWebViewUI));
                    // The taoke authorisation page is a simple page; its HTML is read here.
                    registerWebViewModule(new TbUnionLoginModule());
                }
            };
        } else {
            mDispatcher = new InnerDispatcher(activity, webViewUI, args);
        }
    }

    public boolean isInstanceOfInnerBrowser() {
        return mDispatcher instanceof InnerDispatcher;
    }

    public void setWebviewCallback(PanoWebviewCallback callback) {
        mWebviewCallback = callback;
    }

    public void registerOnWebViewEventListener(OnWebViewEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnWebViewEventListener(OnWebViewEventListener listener) {
        mListeners.remove(listener);
    }

    /** The page went through goshop to this url; see OuterDispatcher#doGoshopTips. */
    public RuleInfo doGoshopTips(String url) {
        if (mDispatcher instanceof OuterDispatcher) {
            return ((OuterDispatcher) mDispatcher).doGoshopTips(url);
        }
        return null;
    }

    @Override
    public <T> T provideService(String name) {
        return mDispatcher.provideService(name);
    }

    @Override
    public void registerService(String name, Object service) {
        mDispatcher.registerService(name, service);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDispatcher.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mDispatcher.onStart();
    }

    @Override
    public void onResume() {
        mDispatcher.onResume();
    }

    @Override
    public void onPause() {
        mDispatcher.onPause();
    }

    @Override
    public void onStop() {
        mDispatcher.onStop();
    }

    @Override
    public void onRestart() {
        mDispatcher.onRestart();
    }

    @Override
    public void onDestroy() {
        mDispatcher.onDestroy();
        mWebviewCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mDispatcher.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mDispatcher.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return mDispatcher.onNewIntent(intent);
    }

    /** The page's bean learns its browser type and looks services up in this page's dispatcher. */
    @Override
    public void initData(Intent intent, WebViewBean webViewBean) {
        webViewBean.setType(mBrowserType);
        webViewBean.setServiceProvider(this);
        mDispatcher.initData(intent, webViewBean);
    }

    @Override
    public boolean loadUrl() {
        return mDispatcher.loadUrl();
    }

    @Override
    public void reload() {
        mDispatcher.reload();
    }

    @Override
    public void doBeforeFinish() {
        mDispatcher.doBeforeFinish();
    }

    @Override
    public void onTitleClick() {
        mDispatcher.onTitleClick();
    }

    @Override
    public String getShopId() {
        return mDispatcher.getShopId();
    }

    @Override
    public void addJavascriptInterface(CompactWebView view) {
        mDispatcher.addJavascriptInterface(view);
    }

    @Override
    public boolean setUserAgent(CompactWebView webView) {
        return mDispatcher.setUserAgent(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView webView, String urlString) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            l.shouldOverrideUrlLoading(webView, urlString);
        }
        return mDispatcher.shouldOverrideUrlLoading(webView, urlString);
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, String urlString) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            CompactWebResourceResponse response = l.shouldInterceptRequest(webView, urlString);
            if (response != null) {
                return response;
            }
        }
        return mDispatcher.shouldInterceptRequest(webView, urlString);
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, CompactWebResourceRequest request) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            CompactWebResourceResponse response = l.shouldInterceptRequest(webView, request);
            if (response != null) {
                return response;
            }
        }
        return mDispatcher.shouldInterceptRequest(webView, request);
    }

    @Override
    public void onLoadResource(CompactWebView webView, String urlString) {
        mDispatcher.onLoadResource(webView, urlString);
    }

    @Override
    public void onPageStarted(CompactWebView webView, String urlString) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            l.onPageStarted(webView, urlString);
        }
        mDispatcher.onPageStarted(webView, urlString);
    }

    @Override
    public void onPageFinished(CompactWebView webView, String urlString) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            l.onPageFinished(webView, urlString);
        }
        mDispatcher.onPageFinished(webView, urlString);
        if (mWebviewCallback != null) {
            mWebviewCallback.onPageFinished(webView, urlString);
        }
    }

    @Override
    public void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
        for (OnWebViewEventListener l : new ArrayList<>(mListeners)) {
            l.onReceivedError(view, errorCode, description, failingUrl);
        }
        mDispatcher.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(CompactWebView view, CompactSslErrorHandler handler, SslError error) {
        mDispatcher.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean onReceivedHttpAuthRequest(CompactWebView webView, HttpAuthHandler handler, String host, String realm) {
        return mDispatcher.onReceivedHttpAuthRequest(webView, handler, host, realm);
    }

    @Override
    public void onProgressChanged(CompactWebView view, int newProgress) {
        mDispatcher.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(CompactWebView view, String title) {
        mDispatcher.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(CompactWebView view, String url, String message, CompactJsResult result) {
        return mDispatcher.onJsAlert(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, CompactGeolocationPermissions.Callback callback) {
        mDispatcher.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mDispatcher.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        mDispatcher.onHideCustomView();
    }

    @Override
    public void reloadWJssdk() {
        mDispatcher.reloadWJssdk();
    }

    @Override
    public boolean reloadWSubscribe() {
        return mDispatcher.reloadWSubscribe();
    }
}
