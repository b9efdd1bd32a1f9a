package com.velrono.android.module.router.handler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Payment requested by a page. No pay service is available to this build, so every payment is
 * answered as not paid (0).
 */
public class PayRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "0", callback);
        return true;
    }
}
