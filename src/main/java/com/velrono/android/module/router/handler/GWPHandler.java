package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.util.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Goes to a page with the caller's link kept: "url" is opened with the original link of this
 * route added as "ref".
 */
public class GWPHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String url = uri.getQueryParameter("url");
        if (url == null || url.isEmpty()) {
            notifyCallbackFailure(callback, "url is missing");
            return false;
        }
        String link = Uri.parse(url).buildUpon().appendQueryParameter("ref", getOriginalUrl(routeParam)).build().toString();
        boolean opened = Utils.openVelronoScheme(context, link);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), opened ? "1" : "0", callback);
        return true;
    }
}
