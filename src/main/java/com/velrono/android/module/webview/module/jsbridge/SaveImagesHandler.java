package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.module.webview.controller.SLPController;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.browsercore.CompactWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * "saveImages": saves the images {"images": [url, ...]} to the gallery, downloaded with the page's
 * user agent and referer; code 0 when the call names no image.
 */
public class SaveImagesHandler extends BaseHandler {

    private final IWebViewUI mIWebViewUI;
    private final SLPController mController;

    public SaveImagesHandler(Activity activity, IWebViewUI iWebViewUI) {
        mIWebViewUI = iWebViewUI;
        mController = new SLPController(new WeakReference<>(activity));
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        JSONArray images = null;
        try {
            images = new JSONObject(request.getData()).optJSONArray("images");
        } catch (JSONException | NullPointerException e) {
            // no images
        }
        if (images == null || images.length() == 0) {
            bean.setCode(0);
            return bean;
        }
        CompactWebView webView = mIWebViewUI == null ? null : mIWebViewUI.getWebView();
        String pageUrl = webView == null ? null : webView.getUrl();
        String userAgent = webView == null || webView.getSettings() == null ? null
                : webView.getSettings().getUserAgentString();
        for (int i = 0; i < images.length(); i++) {
            String url = images.optString(i);
            if (!TextUtils.isEmpty(url)) {
                mController.saveImage(url, pageUrl, userAgent);
            }
        }
        bean.setCode(1);
        return bean;
    }
}
