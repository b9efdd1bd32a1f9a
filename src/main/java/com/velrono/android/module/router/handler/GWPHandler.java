package com.velrono.android.module.router.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.module.refetchorder.RefetchController;

/**
 * Fetches the shop's orders again: the page of "key" in the resource's shop.filluporderurls is
 * handed to the main tabs, which load it in a hidden window.
 */
public class GWPHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        Intent intent = RefetchController.getRefetchIntent(uri.getQueryParameter("key"), null, uri.toString());
        if (intent == null) {
            notifyCallbackFailure(callback, "unknown key");
            return false;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
