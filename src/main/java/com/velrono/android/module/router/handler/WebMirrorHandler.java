package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.util.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Shows a web page in the app's mirror browser: the page's link in "url" is opened as an in-app
 * web page marked for mirroring.
 */
public class WebMirrorHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String url = uri.getQueryParameter("url");
        if (url == null || url.isEmpty()) {
            notifyCallbackFailure(callback, "url is missing");
            return false;
        }
        String link = uri.buildUpon().path("/app/show/web").clearQuery()
                .appendQueryParameter("url", url).appendQueryParameter("mirror", "1").build().toString();
        boolean opened = Utils.openVelronoScheme(context, link);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), opened ? "1" : "0", callback);
        return true;
    }
}
