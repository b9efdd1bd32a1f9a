package com.velrono.android.module.webview.module.jsbridge;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.browsercore.CompactWebView;

/**
 * Handles the JS bridge calls of one module. CoreHandler registers the handlers and passes each
 * call to handleRequest; an enabled response is sent back to the page's callback as
 * cb(response, cd).
 */
public abstract class BaseHandler {

    /** @return the answer for the page, or a disabled one when the handler answers later itself */
    protected abstract ResponseBean handleRequest(@NonNull JsRequestBean request);

    /** Runs a call; a handler that knows the page (CoreHandler) also sends the answer back. */
    protected void dispatcherRequest(@NonNull JsRequestBean request) {
        handleRequest(request);
    }

    /** Notices CoreHandler sends to every registered handler, such as a new page uuid. */
    protected void handleRequestFromCoreHandler(JsRequestBean bean) {
    }

    public void addJavascriptInterface(CompactWebView webView) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    /** Calls the page's callback cb with the response and the call's cd. */
    protected void loadCallback(IWebViewUI webViewUI, String cb, ResponseBean bean) {
        if (webViewUI == null || TextUtils.isEmpty(cb) || bean == null) {
            return;
        }
        loadJs(webViewUI, "javascript:(function() {" + cb + "(" + Utils.generateJsParamStr(bean.toJsonString())
                + "," + Utils.generateJsParamStr(bean.getCd()) + ")})()");
    }

    protected void loadJs(IWebViewUI webViewUI, String js) {
        if (webViewUI != null && !TextUtils.isEmpty(js)) {
            webViewUI.loadJs(js);
        }
    }
}
