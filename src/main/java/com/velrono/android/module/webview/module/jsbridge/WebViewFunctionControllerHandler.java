package com.velrono.android.module.webview.module.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "useInternalBrowser": opens the url {"url": ...} in the system's browser instead of this page;
 * code 0 when there is no url or no browser.
 */
public class WebViewFunctionControllerHandler extends BaseHandler {

    private final WebViewBean mBean;

    public WebViewFunctionControllerHandler(WebViewBean bean) {
        mBean = bean;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        bean.setCode(0);
        String url = null;
        try {
            url = new JSONObject(request.getData()).optString("url");
        } catch (JSONException | NullPointerException e) {
            // no url
        }
        if (TextUtils.isEmpty(url) || mBean == null || mBean.getWebView() == null) {
            return bean;
        }
        Context context = mBean.getWebView().getLayoutEntity().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            bean.setCode(1);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
        return bean;
    }
}
