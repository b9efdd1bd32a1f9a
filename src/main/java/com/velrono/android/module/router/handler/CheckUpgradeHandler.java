package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.upgrade.AppUpgradeManager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Asks for a newer version of the app; when there is one, the top page offers it.
 */
public class CheckUpgradeHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        AppUpgradeManager.getInstance().requestUpgradeInfo();
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
