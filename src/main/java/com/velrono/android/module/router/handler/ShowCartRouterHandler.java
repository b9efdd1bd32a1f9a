/*
 * Opens a shopping cart chosen by the shopId query parameter. For shop "544", JDSDKManager's auth
 * runs first, then the cart opens natively or in a web view depending on the type parameter. An
 * empty shopId or "712", with an Activity context, hands the whole URL to
 * BaichuanUtils.processBaicuanUrl. Any other shop id does nothing, yet the route is still reported
 * as handled.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.manager.JDSDKManager;
import com.velrono.android.basicarc.util.BaichuanUtils;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

public class ShowCartRouterHandler extends IfanliBaseRouteHandler {
    /**
     * Values of the type parameter. Only SHOW_CART_TYPE_NATIVE is compared, so "2", any other
     * value, or a missing type all open the web view page.
     */
    private static final String SHOW_CART_TYPE_H5 = "2";
    private static final String SHOW_CART_TYPE_NATIVE = "1";

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        String url = uri.toString();
        Parameters parameter = UrlUtils.getParamsFromUrl(url);
        final String shopId = parameter.getParameter("shopId");
        final String type = parameter.getParameter("type");
        //京东处理
        if ("544".equals(shopId)) {
            // The cart opens whatever the auth outcome: success, failure and cancel all call
            // handleJDShowCart; only authStart does nothing.
            JDSDKManager.getInstance()
                    .handleAuth(context, new JDSDKManager.OnAuthListener() {
                        @Override
                        public void authStart() {
                        }

                        @Override
                        public void authSuccess() {
                            handleJDShowCart(type);
                        }

                        @Override
                        public void authFail() {
                            handleJDShowCart(type);
                        }

                        @Override
                        public void authCanceled() {
                            handleJDShowCart(type);
                        }
                    });
        } else if ((TextUtils.isEmpty(shopId) || "712".equals(shopId)) && context instanceof Activity) {
            // The Activity check guards this cast; with a non-Activity context these shops are
            // skipped without any log.
            BaichuanUtils.processBaicuanUrl(null, null, null, (Activity) context, url, null);
        }
        // No route callback is notified in any branch.
        return true;
    }

    private void handleJDShowCart(String type) {
        if (SHOW_CART_TYPE_NATIVE.equals(type)) {
            JDSDKManager.getInstance().openCartPage();
        } else {
            JDSDKManager.getInstance().openCartWebViewPage();
        }
    }
}
