package com.velrono.android.module.router.handler;

import android.content.Intent;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens a link of another app: the link in "url" is handed to whatever app handles it.
 */
public class ThirdPartyUrlHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String url = uri.getQueryParameter("url");
        if (url == null || url.isEmpty()) {
            notifyCallbackFailure(callback, "url is missing");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            notifyCallbackFailure(callback, "no app handles " + url);
            return false;
        }
        startActivity(context, intent, null, -1, null);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
