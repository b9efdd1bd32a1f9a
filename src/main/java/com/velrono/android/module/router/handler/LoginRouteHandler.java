package com.velrono.android.module.router.handler;

import android.content.Intent;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliRouteHelper;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens the sign-in page unless the user is signed in; the page answers 1 when already signed in,
 * 0 when the sign-in page was opened.
 */
public class LoginRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        if (Utils.isUserOAuthValid()) {
            notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
            return true;
        }
        Intent intent = IfanliRouteHelper.createLoginIntent(context, uri);
        startActivity(context, intent, routeParam.getFragment(), getRequestCode(uri), getAnimationResId(getAnimType(uri)));
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "0", callback);
        return true;
    }
}
