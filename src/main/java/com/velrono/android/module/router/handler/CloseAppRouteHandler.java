package com.velrono.android.module.router.handler;

import android.content.Intent;

import com.velrono.android.basicarc.constants.Const;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Closes the app at the page's request: the app's quit broadcast, marked as asked by a page.
 */
public class CloseAppRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        Intent intent = new Intent(Const.ACTIVITY_QUIT);
        intent.putExtra("ifanli_closeapp", "1");
        context.sendBroadcast(intent);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
