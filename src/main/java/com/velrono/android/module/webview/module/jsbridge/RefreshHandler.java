package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;

import com.velrono.android.module.webview.interfaces.ITitleContract;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * "reloadWebView": reloads the page at the page's request.
 */
public class RefreshHandler extends BaseHandler {

    private final IWebViewUI mIWebViewUI;

    public RefreshHandler(IWebViewUI iWebViewUI) {
        mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        if (mIWebViewUI instanceof ITitleContract) {
            ((ITitleContract) mIWebViewUI).refreshFromH5();
            bean.setCode(1);
        } else {
            bean.setCode(mIWebViewUI != null && mIWebViewUI.refresh() ? 1 : 0);
        }
        return bean;
    }
}
