package com.velrono.android.module.webview.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;

import com.velrono.android.module.webview.controller.WebViewManager;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;

/**
 * The WebView client of a browser page: hands every client event to the page's WebViewManager,
 * and answers the requests that the offline H5 package holds.
 */
public class VelronoWebClient extends CompactWebViewClient {

    private final WebViewManager mWebViewManager;

    public VelronoWebClient(WebViewManager webViewManager) {
        mWebViewManager = webViewManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, String url) {
        return mWebViewManager.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(CompactWebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewManager.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(CompactWebView view, String url) {
        super.onPageFinished(view, url);
        mWebViewManager.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(CompactWebView view, String url) {
        super.onLoadResource(view, url);
        mWebViewManager.onLoadResource(view, url);
    }

    /** A page of the offline package is served from it; other requests go to the page's modules. */
    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
        CompactWebResourceResponse cached = WebViewCacheHelper.getCachedResponse(url);
        return cached != null ? cached : mWebViewManager.shouldInterceptRequest(view, url);
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, CompactWebResourceRequest request) {
        CompactWebResourceResponse cached = WebViewCacheHelper.getCachedResponse(request.getUrl().toString());
        return cached != null ? cached : mWebViewManager.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
        mWebViewManager.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(CompactWebView view, CompactSslErrorHandler handler, SslError error) {
        mWebViewManager.onReceivedSslError(view, handler, error);
    }

    /** The shop proxy's login answers with its credentials; other requests are refused. */
    @Override
    public void onReceivedHttpAuthRequest(CompactWebView view, HttpAuthHandler handler, String host, String realm) {
        if (!mWebViewManager.onReceivedHttpAuthRequest(view, handler, host, realm)) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }
}
