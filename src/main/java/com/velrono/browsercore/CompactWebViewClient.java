package com.velrono.browsercore;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;

/**
 * Hears page loading of a CompactWebView, like the platform's WebViewClient. By default it
 * changes nothing: pages load as the engine decides.
 */
public class CompactWebViewClient {

    /** @return true if the app handles the URL and the view must not load it */
    public boolean shouldOverrideUrlLoading(CompactWebView view, String url) {
        return false;
    }

    public void onPageStarted(CompactWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(CompactWebView view, String url) {
    }

    public void onLoadResource(CompactWebView view, String url) {
    }

    /** @return a response to use instead of the network's, or null */
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
        return null;
    }

    /** @return a response to use instead of the network's, or null */
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, CompactWebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
    }

    /** By default a certificate error stops the load. */
    public void onReceivedSslError(CompactWebView view, CompactSslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /** By default a request for credentials is refused. */
    public void onReceivedHttpAuthRequest(CompactWebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void doUpdateVisitedHistory(CompactWebView view, String url, boolean isReload) {
    }

    /** Releases what the client holds; called when its view is destroyed. */
    public void destroy() {
    }
}
