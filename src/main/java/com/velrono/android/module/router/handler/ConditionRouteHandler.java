package com.velrono.android.module.router.handler;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens one of two links by a condition: "c" is "login" (the user is signed in) or
 * "install:<package>" (the app is installed); "t" opens when it holds, "f" when not.
 */
public class ConditionRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String condition = uri.getQueryParameter("c");
        boolean holds;
        if ("login".equals(condition)) {
            holds = Utils.isUserOAuthValid();
        } else if (condition != null && condition.startsWith("install:")) {
            holds = CheckInstallRouteHandler.isInstalled(context, condition.substring("install:".length()));
        } else {
            notifyCallbackFailure(callback, "unknown condition " + condition);
            return false;
        }
        String link = uri.getQueryParameter(holds ? "t" : "f");
        if (!TextUtils.isEmpty(link)) {
            Utils.openVelronoScheme(context, link);
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), holds ? "1" : "0", callback);
        return true;
    }
}
