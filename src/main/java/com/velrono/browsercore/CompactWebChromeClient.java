package com.velrono.browsercore;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Hears the browser-level events of a CompactWebView (progress, title, dialogs, location,
 * full-screen video, file choosing), like the platform's WebChromeClient.
 */
public class CompactWebChromeClient {

    public void onProgressChanged(CompactWebView view, int newProgress) {
    }

    public void onReceivedTitle(CompactWebView view, String title) {
    }

    /** @return true if the app shows the alert itself and answers the result */
    public boolean onJsAlert(CompactWebView view, String url, String message, CompactJsResult result) {
        return false;
    }

    /** @return true if the app shows the dialog itself and answers the result */
    public boolean onJsConfirm(CompactWebView view, String url, String message, CompactJsResult result) {
        return false;
    }

    /** By default a page gets no location. */
    public void onGeolocationPermissionsShowPrompt(String origin, CompactGeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** A page asks for one file; answer through the callback (null for none). */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        uploadFile.onReceiveValue(null);
    }

    /** @return true if the app answers through the callback */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType) {
        return false;
    }
}
