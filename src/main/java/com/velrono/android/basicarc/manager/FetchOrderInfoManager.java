/*
 * Opens an in-app browser page to fetch order details and turns the page's result into a
 * JavaScript snippet for a callback. Both entry points read parameters from the incoming uri and
 * start BrowserSimpleActivity through the application's activity manager with a result listener.
 * On return, the matching handler reads the "ifanli_data" uri from the result intent for its cb
 * function name and cd argument. The snippet is an immediately invoked function that calls cb with
 * a status code, cd and the order data, each encoded by Utils.generateJsParamStr.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.basicarc.model.bean.FillupOrderResult;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.module.refetchorder.RefetchController;
import com.velrono.android.module.webview.ui.activity.BrowserSimpleActivity;

public class FetchOrderInfoManager {

    /**
     * 打开取单页面，页面返回后将订单结果以JS调用的形式回调
     */
    public static void getShopOrderInfo(final Activity activity, Uri uri, @NonNull final GetShopOrdersManagerCallback callback) {
        // @NonNull is not enforced at runtime, so a null callback is checked here and nothing is
        // opened.
        if (callback == null) {
            return;
        }
        // key and qs from the uri feed RefetchController; if it returns no intent, no page opens
        // and the callback is never called.
        Parameters param = UrlUtils.getParamsFromUrl(uri.toString());
        String key = param.getParameter("key");
        String queryString = param.getParameter("qs");
        Intent intent = RefetchController.getRefetchIntent(key, queryString, uri.toString());
        if (intent != null) {
            intent.setClass(activity, BrowserSimpleActivity.class);
            // bd_type tells the page which action opened it.
            intent.putExtra("bd_type", "/app/action/getShopOrderInfo");
            // resultCode is ignored; only the returned intent is used.
            VelronoApplication.activityManager.startActivityForResult(activity, intent, null, new ActivityManager.OnActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent intent) {
                    handleGetShopOrderInfo(intent, callback);
                }
            });
        }
    }

    private static void handleGetShopOrderInfo(Intent intent, @NonNull GetShopOrdersManagerCallback callback) {
        // A missing result intent is reported to the callback as a null script.
        if (intent == null) {
            callback.onResult(null);
            return;
        }

        // Without ifanli_data, or without a cb parameter inside it, the handler returns without
        // calling the callback.
        String ifanliData = intent.getStringExtra("ifanli_data");
        if (TextUtils.isEmpty(ifanliData)) {
            return;
        }
        VelronoUrl velronoUrl = new VelronoUrl(ifanliData);
        String cb = velronoUrl.getQueryParameter("cb");
        String cd = velronoUrl.getQueryParameter("cd");

        if (TextUtils.isEmpty(cb)) {
            return;
        }

        String orderInfoData = "";
        // Status is 1 when order data came back and 0 otherwise; for example, cb "done" with no
        // data yields a script calling done with 0 first.
        int success = 1;
        FillupOrderResult result = (FillupOrderResult) intent.getSerializableExtra("order_info");
        if (result != null) {
            orderInfoData = result.data;
        }

        if (TextUtils.isEmpty(orderInfoData)) {
            orderInfoData = "";
            success = 0;
        }

        String js = "(function() {" + cb + "(" + success + "," + Utils.generateJsParamStr(cd) + "," + Utils.generateJsParamStr(orderInfoData) + ")})()";
        callback.onResult(js);
    }


    public static void getTbOrderInfo(final Activity activity, Uri uri, @NonNull final GetShopOrdersManagerCallback callback) {
        if (callback == null) {
            return;
        }
        // bus defaults to "bd" when the uri has none.
        Parameters params = UrlUtils.getParamsFromUrl(uri.toString());
        String id = params.getParameter("id");
        String archive = params.getParameter("archive");
        String type = params.getParameter("type");
        String bus = params.getParameter("bus");
        if (TextUtils.isEmpty(bus)) {
            bus = "bd";
        }
        final Intent intent = new Intent(activity, BrowserSimpleActivity.class);
        // The format fills id and then archive into the configured detail url.
        String url = "list".equals(type) ? VelronoApplication.configResource.getTaobao().getOrderinfolisturl() : String.format(VelronoApplication.configResource.getTaobao().getOrderinfourl(), id, archive); // type为list时打开订单列表，否则按订单id打开订单详情
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getString(R.string.taobao_order_title));
        // The original uri goes along so that the handler can read cb and cd from the result.
        intent.putExtra("ifanli_data", uri.toString());
        intent.putExtra("bus", bus);
        intent.putExtra("bd_type", "/app/action/getTbOrderInfo");
        VelronoApplication.activityManager.startActivityForResult(activity, intent, null, new ActivityManager.OnActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent intent) {
                handleGetTbOrderInfo(intent, callback);
            }
        });
    }

    private static void handleGetTbOrderInfo(Intent intent, @NonNull GetShopOrdersManagerCallback callback) {
        // Here a missing result intent calls nothing, while the shop handler passes null.
        if (intent == null) {
            return;
        }
        FillupOrderResult result = (FillupOrderResult) intent.getSerializableExtra("order_info");

        // A missing order_info becomes an empty result, which the code below treats as no data.
        if (result == null) {
            result = new FillupOrderResult();
        }

        String data = intent.getStringExtra("ifanli_data");
        if (!TextUtils.isEmpty(data)) {
            VelronoUrl url = new VelronoUrl(data);
            String cb = url.getQueryParameter("cb");
            String cd = url.getQueryParameter("cd");

            if (!TextUtils.isEmpty(cb)) {
                // 有订单数据时回传0，无数据时回传1
                int code = 1;
                if (!TextUtils.isEmpty(result.data)) {
                    code = 0;
                } else {
                    result.data = "";
                }
                String js = "(function() {" + cb + "(" + code + "," + Utils.generateJsParamStr(cd) + "," + Utils.generateJsParamStr(result.data) + ")})()";
                callback.onResult(js);
            }
        }
    }

    /**
     * Receives the script to run, or null from the shop handler when no intent came back.
     */
    public interface GetShopOrdersManagerCallback {
        void onResult(String jsFunction);
    }

}
