package com.velrono.android.module.router.handler;

import android.content.pm.PackageManager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Tells the page whether an app is installed: package name in "pkg"; answers 1 or 0.
 */
public class CheckInstallRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String pkg = uri.getQueryParameter("pkg");
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"),
                isInstalled(context, pkg) ? "1" : "0", callback);
        return true;
    }

    static boolean isInstalled(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
