package com.velrono.android.module.router.handler;

import android.content.Intent;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Lets the user install an app: the store page of "pkg" when a store is there, otherwise the
 * download address "url" in the browser.
 */
public class InstallAppHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String pkg = uri.getQueryParameter("pkg");
        String url = uri.getQueryParameter("url");
        Intent intent = null;
        if (pkg != null && !pkg.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            }
        }
        if (intent == null && url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            notifyCallbackFailure(callback, "nothing can install it");
            return false;
        }
        startActivity(context, intent, null, -1, null);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
