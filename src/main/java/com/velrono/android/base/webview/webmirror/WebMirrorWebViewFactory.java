package com.velrono.android.base.webview.webmirror;

import android.app.Activity;

import com.velrono.android.base.webview.IWebView;

/**
 * Supplies WebMirrorTask's web view; a null result fails the task.
 */
public interface WebMirrorWebViewFactory {

	IWebView createWebView(Activity activity);
}
