package com.velrono.android.module.router.handler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Order info of the shop (getShopOrderInfo) or of the marketplace (getTbOrderInfo). Both need a
 * shop account signed in through the shop SDKs; without one (this build has no shop sign-in) the
 * page is told the orders cannot be read.
 */
public class FetchOrderInfoHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String path = uri.getPath();
        String which = "/app/action/getTbOrderInfo".equals(path) ? "tb" : "shop";
        notifyCallbackFailure(callback, which + " orders need a shop sign-in");
        return true;
    }
}
