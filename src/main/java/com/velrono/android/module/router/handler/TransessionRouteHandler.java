package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.manager.TransessionManager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Takes over the session a web page signed in with, then answers the page with the address to
 * go on to.
 */
public class TransessionRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        TransessionManager.doLoginFromH5(context, uri.toString(), new TransessionManager.TransessionManagerCallback() {
            @Override
            public void onResult(String url) {
                notifyCallback(cb, cd, url == null ? "" : url, callback);
            }
        });
        return true;
    }
}
