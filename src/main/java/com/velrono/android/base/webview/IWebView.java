/*
 * Wraps a web view for the webmirror code: callers get its Android View, load URLs, add JavaScript
 * interfaces, run scripts, switch off automatic image loading and destroy it. Page and request
 * events go to added OnWebViewEventListener objects and close requests to OnWebViewCloseListener
 * objects. WebMirrorTask adds one controller as both kinds of listener before it calls loadUrl.
 */
package com.velrono.android.base.webview;

import android.graphics.Bitmap;
import android.view.View;

public interface IWebView {

	View getView();

	void loadUrl(String url);

	void addJavascriptInterface(Object object, String name);

	void evaluateJavascript(String script);

	void disableLoadsImagesAutomatically(boolean disabled);

	String getUserAgent();

	void destroy();

	/**
	 * 打开web页面。
	 * 
	 * @param url
	 *            url地址
	 */
	void openUrl(String url);

	void addOnWebViewEventListener(OnWebViewEventListener l);

	void removeOnWebViewEventListener(OnWebViewEventListener l);

	void addOnWebViewCloseListener(OnWebViewCloseListener l);

	void removeOnWebViewCloseListener(OnWebViewCloseListener l);

	interface OnWebViewEventListener {

		/**
		 * 拦截url加载的回调
		 *
		 * @param webView
		 * @param request
		 * @return true表示url已经被拦截，不需要再加载，false表示应用需要加载该url
		 */
		boolean shouldOverrideUrlLoading(IWebView webView, WebResourceRequest request);

		boolean onPageStarted(IWebView webView, String url, Bitmap favicon);

		void onPageFinished(IWebView webView, WebResourceRequest request);

		void onReceivedError(IWebView webView, WebResourceRequest request, WebResourceError error);

		WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest request);
	}

	interface OnWebViewCloseListener {
		/**
		 * 当webView需要被关闭的时候，回调这个接口。
		 */
		void onWebViewClosed();
	}
}
