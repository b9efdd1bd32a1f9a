/*
 * Catches two action paths on the app's own scheme and opens them with request codes 54 and 38.
 * When the matching activity result returns, it calls back into the page. Each handler reads the
 * action URL from the ifanli_data extra and takes cb and cd from its query. It then runs cb(state,
 * cd, data) as JavaScript through IWebViewUI.loadJs, with data taken from the order_info extra.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.FillupOrderResult;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.browsercore.CompactWebView;

/**
 * 用于处理返利协议回调页面,
 * 这里这块的代码不要再做新的开发.
 * @deprecated
 */
@Deprecated
public class H5CallbackModule extends BaseModule {
    private Context context;
    private UrlBean urlBean;
    private IWebViewUI iWebViewUI;

    public H5CallbackModule(Context context, UrlBean urlBean, IWebViewUI iWebViewUI) {
        this.context = context;
        this.urlBean = urlBean;
        this.iWebViewUI = iWebViewUI;
    }

    /**
     * Returns true only for the two recognised paths; any other scheme or path returns false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, final VelronoUrl velronoUrl) {
        //加载的地址为 返利协议
        if (IfanliUtils.isVelronoScheme(velronoUrl)) {
            String path = velronoUrl.getPath();
            if ("/app/action/getShopOrderInfo".equals(path)) {
                // Request code 54 must match the case in onActivityResult that routes to
                // handleGetShopOrderInfo.
                Utils.openVelronoScheme(context, velronoUrl.getUrl(), 54, null);
                VelronoLog.d("webview", getClass().getName() + "***1***"
                        + velronoUrl.getUrl());
                return true;
            } else if ("/app/action/getTbOrderInfo".equals(path)) {
                Utils.openVelronoScheme(context, velronoUrl.getUrl(), 38, null);
                VelronoLog.d("webview", getClass().getName() + "***2***"
                        + velronoUrl.getUrl());

                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result carrying the extras is handled; other request
        // codes are ignored.
        switch (requestCode) {
            case 54: //拉取订单返回
                handleGetShopOrderInfo(requestCode, resultCode, data);
                break;
            case 38: //拉取tb订单返回
                handleGetTaobaoOrderInfo(requestCode, resultCode, data);
                break;
        }
    }

    private void handleGetShopOrderInfo(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String raw = data.getStringExtra("ifanli_data");
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        VelronoUrl velronoUrl = new VelronoUrl(raw);
        String cb = velronoUrl.getQueryParameter("cb");
        String cd = velronoUrl.getQueryParameter("cd");

        // Without a callback name there is nothing to call, so no JavaScript is injected.
        if (TextUtils.isEmpty(cb)) {
            return;
        }
        FillupOrderResult result = (FillupOrderResult) data.getSerializableExtra("order_info");
        String resultData = null;
        if (result != null) {
            resultData = result.data;
        }
        int state;
        // Here state is 1 when order data is present and 0 when it is null or empty; empty data is
        // sent as an empty string.
        if (TextUtils.isEmpty(resultData)) {
            state = 0;
            resultData = "";
        } else {
            state = 1;
        }
        resultData = Utils.generateJsParamStr(resultData);
        cd = Utils.generateJsParamStr(cd);

        // For cb onDone this builds javascript:(function() {onDone(1,<cd>,<data>)})(), with cd and
        // data already passed through generateJsParamStr.
        String url = "javascript:(function() {" + cb + "(" + state + "," + cd + "," + resultData
                + ")})()";
        iWebViewUI.loadJs(url);
    }

    private void handleGetTaobaoOrderInfo(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        FillupOrderResult result = (FillupOrderResult) data.getSerializableExtra("order_info");
        //允许结果为空,这样仍能回调出来,
        //如果result为空的话,就new一个.
        if (result == null) {
            result = new FillupOrderResult();
        }

        // Unlike the shop handler, order_info is read first, but nothing is injected when
        // ifanli_data or cb is missing.
        String raw = data.getStringExtra("ifanli_data");
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        VelronoUrl velronoUrl = new VelronoUrl(raw);
        String cb = velronoUrl.getQueryParameter("cb");
        String cd = velronoUrl.getQueryParameter("cd");

        if (TextUtils.isEmpty(cb)) {
            return;
        }

        int state;
        // State values are the reverse of handleGetShopOrderInfo: empty data gives 1, present data
        // gives 0.
        if (TextUtils.isEmpty(result.data)) {
            result.data = "";
            state = 1;
        } else {
            state = 0;
        }

        String resultData = Utils.generateJsParamStr(result.data);
        cd = Utils.generateJsParamStr(cd);
        String url = "javascript:(function() {" + cb + "(" + state + "," + cd + "," + resultData
                + ")})()";
        iWebViewUI.loadJs(url);
    }
}
