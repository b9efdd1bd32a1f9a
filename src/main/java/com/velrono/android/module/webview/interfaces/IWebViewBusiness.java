package com.velrono.android.module.webview.interfaces;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;

import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactGeolocationPermissions;
import com.velrono.browsercore.CompactJsResult;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebView;

/**
 * The business side of a browser page: the page's lifecycle, and the WebView client and chrome
 * callbacks, handed to the modules that make up the page.
 */
public interface IWebViewBusiness {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onHiddenChanged(boolean hidden);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onNewIntent(Intent intent);

    void initData(Intent intent, WebViewBean webViewBean);

    /** @return true when a module loaded the page itself */
    boolean loadUrl();

    void reload();

    void doBeforeFinish();

    void onTitleClick();

    String getShopId();

    void addJavascriptInterface(CompactWebView view);

    boolean setUserAgent(CompactWebView webView);

    boolean shouldOverrideUrlLoading(CompactWebView webView, String urlString);

    CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, String urlString);

    CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, CompactWebResourceRequest request);

    void onLoadResource(CompactWebView webView, String urlString);

    void onPageStarted(CompactWebView webView, String urlString);

    void onPageFinished(CompactWebView webView, String urlString);

    void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(CompactWebView view, CompactSslErrorHandler handler, SslError error);

    boolean onReceivedHttpAuthRequest(CompactWebView webView, HttpAuthHandler handler, String host, String realm);

    void onProgressChanged(CompactWebView view, int newProgress);

    void onReceivedTitle(CompactWebView view, String title);

    boolean onJsAlert(CompactWebView view, String url, String message, CompactJsResult result);

    void onGeolocationPermissionsShowPrompt(String origin, CompactGeolocationPermissions.Callback callback);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void reloadWJssdk();

    boolean reloadWSubscribe();
}
