package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;
import android.webkit.WebStorage;

import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * "clearCache": deletes the web storage (local storage, databases, app caches) of all pages.
 */
public class ClearCacheHandler extends BaseHandler {

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        WebStorage.getInstance().deleteAllData();
        bean.setCode(1);
        return bean;
    }
}
