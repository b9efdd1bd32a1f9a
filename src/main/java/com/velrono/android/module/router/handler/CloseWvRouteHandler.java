package com.velrono.android.module.router.handler;

import android.app.Activity;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Closes the page that asked (its activity).
 */
public class CloseWvRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        if (!(context instanceof Activity)) {
            notifyCallbackFailure(callback, "no page to close");
            return false;
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        ((Activity) context).finish();
        return true;
    }
}
