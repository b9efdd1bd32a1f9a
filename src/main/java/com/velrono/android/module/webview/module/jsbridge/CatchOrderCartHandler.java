package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.FillupOrderResult;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * "captureOrders": the page captured the shop's orders or cart. A page opened to fetch orders
 * (its intent carries "ifanli_data") returns them to its opener as "order_info" and closes; other
 * pages answer code 0.
 */
public class CatchOrderCartHandler extends BaseHandler {

    private final Activity mActivity;
    private final IWebViewUI mIWebViewUI;

    public CatchOrderCartHandler(Activity activity, IWebViewUI iWebViewUI) {
        mActivity = activity;
        mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        Intent intent = mActivity == null ? null : mActivity.getIntent();
        String ifanliData = intent == null ? null : intent.getStringExtra("ifanli_data");
        if (TextUtils.isEmpty(ifanliData)) {
            bean.setCode(0);
            return bean;
        }
        FillupOrderResult result = new FillupOrderResult();
        result.data = request.getData();
        Intent data = new Intent();
        data.putExtra("ifanli_data", ifanliData);
        data.putExtra("order_info", result);
        mActivity.setResult(Activity.RESULT_OK, data);
        bean.setCode(1);
        if (mIWebViewUI != null) {
            mIWebViewUI.finishPage();
        }
        return bean;
    }
}
