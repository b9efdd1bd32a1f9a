package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.model.bean.AppInfo;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Gives the page the app's information (version, device, network, user) as JSON.
 */
public class GetAppInfoRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), AppInfo.getJsonAppInfo(), callback);
        return true;
    }
}
