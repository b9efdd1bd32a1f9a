/*
 * Handles a cart route that either submits a cart-add request or lists the available carts, and
 * always replies to the page as a JSON string through the route callback. For type "add", the "cf"
 * query value is parsed into a CartRecord.Info, stamped with sId, cleaned of non-positive counts
 * and handed to CartManager.process, whose TradeCallback serializes the result back. For "check",
 * the result of CartManager.obtainEnableCarts is serialized at once. A missing or unknown type, an
 * empty config or a parse failure goes through exception, which builds an error Info from a string
 * resource.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.addcart.CartManager;
import com.velrono.android.module.addcart.CartRecord;
import com.velrono.android.module.addcart.TradeCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

public class AddCartHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam params, final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb"); // JS回调函数名称(必选)
        final String cd = uri.getQueryParameter("cd"); // callback 标记(可选): 传递该参数后,会在JS回调函数中返回
        final String type = uri.getQueryParameter("type"); // 事件类型(必选) add-加购, check-检测
        final String sId = uri.getQueryParameter("sId");
        if (TextUtils.isEmpty(type)) {
            exception(R.string.ifanli_parameter_type_exception, cb, cd, sId, callback);
        } else if ("add".equals(type)) { // 加购
            final String cf = uri.getQueryParameter("cf"); // 加购配置(必选)
            if (TextUtils.isEmpty(cf)) {
                exception(R.string.ifanli_parameter_config_exception, cb, cd, sId, callback);
            } else {
                CartRecord.Info cartInfo; // 加购配置信息
                try {
                    // A null parse result and a thrown exception are handled alike: both report
                    // the parser error and return, so cartInfo is never null after this block.
                    cartInfo = JSON.parseObject(cf, CartRecord.Info.class);
                    if (cartInfo == null) { // 数据解析异常
                        exception(R.string.ifanli_parameter_parser_exception, cb, cd, sId, callback);
                        return true;
                    }
                } catch (Exception e) {
                    exception(R.string.ifanli_parameter_parser_exception, cb, cd, sId, callback);
                    return true;
                }
                // The query's sId overwrites whatever the parsed config holds, and is set to null
                // when the query has no sId.
                cartInfo.setsId(sId);
                filterIllegalNbs(cartInfo);
                // Only an Activity context is passed on; any other context becomes null.
                CartManager.process(cartInfo, context instanceof Activity ? (Activity) context : null, new TradeCallback() {

                    @Override
                    public void onCartResult(CartRecord.Info result) {
                        String resultStr = JSON.toJSONString(result);
                        notifyCallback(cb, cd, resultStr, callback);
                    }
                });
            }
        } else if ("check".equals(type)) { // 检测
            String resultStr = JSON.toJSONString(CartManager.obtainEnableCarts());
            notifyCallback(cb, cd, resultStr, callback);
        } else {
            exception(R.string.ifanli_parameter_type_other_exception, cb, cd, sId, callback);
        }
        return true;
    }

    /**
     * Raises each count at or below zero to 1 in place, for example {2, 0, -3} becomes {2, 1, 1};
     * a null array is left untouched.
     */
    private void filterIllegalNbs(CartRecord.Info info) {
        int[] nbs = info.getNbs();
        if (nbs == null) return;
        int length = nbs.length;
        for (int i = 0; i < length; i++) {
            if (nbs[i] <= 0) {
                nbs[i] = 1;
            }
        }
    }

    private void exception(int resId, String cb, String cd, String sId, RouteCallback callback) {
        // A non-positive resId sends an empty RouteResponse with no script; otherwise an Info
        // carrying sId and the tip text for resId is serialized and sent like a normal result.
        if (resId <= 0) {
            if (callback != null) callback.onResponse(new RouteResponse());
        } else {
            CartRecord.Info info = CartRecord.fillInfo(sId, CartManager.obtainTip(resId));
            String resultStr = JSON.toJSONString(info);
            notifyCallback(cb, cd, resultStr, callback);
        }
    }

    @Nullable
    @Override
    protected String generateJs(String cb, String param, String cd) {
        if (TextUtils.isEmpty(cb))
            return null;
        else
            return "(function() {" + cb + "(" + Utils.generateJsParamStr(param) + "," + Utils.generateJsParamStr(cd) + ")})()";
    }
}
