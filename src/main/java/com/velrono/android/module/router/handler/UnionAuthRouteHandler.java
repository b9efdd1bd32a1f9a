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
 * Unified sign-in for a page: a signed-in user is answered 1 at once; otherwise the sign-in page
 * opens and handles the page's link after signing in, and the page is answered 0.
 */
public class UnionAuthRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String cb = uri.getQueryParameter("cb");
        String cd = uri.getQueryParameter("cd");
        if (Utils.isUserOAuthValid()) {
            notifyCallback(cb, cd, "1", callback);
            return true;
        }
        Intent intent = IfanliRouteHelper.createLoginIntent(context, uri, true);
        startActivity(context, intent, routeParam.getFragment(), getRequestCode(uri), getAnimationResId(getAnimType(uri)));
        notifyCallback(cb, cd, "0", callback);
        return true;
    }
}
