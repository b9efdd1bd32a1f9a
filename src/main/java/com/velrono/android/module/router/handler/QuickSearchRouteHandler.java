/*
 * Hands a keyword from a route to the app's share-code popup. It wraps kwd and ttl in a
 * ClipboardResultBean, sends that in a system-wide broadcast, and then reports success or failure
 * to the route callback when one is given.
 */
package com.velrono.android.module.router.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.warden.model.bean.ClipboardResultBean;

/**
 * 快速搜索入口
 */
public class QuickSearchRouteHandler extends IfanliBaseRouteHandler {
    private static final String TAG = "QuickSearchRouteHandler";

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        try {
            String keyword = uri.getQueryParameter("kwd");
            // ttl is parsed with 0 passed as the fallback value.
            int ttl = Utils.parseInt(uri.getQueryParameter("ttl"), 0);
            VelronoLog.d(TAG, "handleInternal: keyword = " + keyword + ", ttl = " + ttl);
            ClipboardResultBean clipboardResultBean = new ClipboardResultBean();
            clipboardResultBean.setContent(keyword);
            clipboardResultBean.setKeyword(keyword);
            clipboardResultBean.setRecord_ttl(ttl);
            // The action is the configured package name followed by app_pop_share_code, so a
            // receiver must register that exact string. The bean travels under the share_code
            // extra.
            Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_share_code");
            intent.putExtra("share_code", clipboardResultBean);
            context.sendBroadcast(intent);
            if (callback != null) {
                callback.onResponse(new RouteResponse());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new RouteError(3, e.getMessage()));
            }
        }
        return true;
    }
}
