package com.velrono.android.module.router.handler;

import com.velrono.android.base.router.Router;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Runs several app links in one go: "ops" is a JSON array of links, routed in order. Answers how
 * many were given.
 */
public class OpsRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        JSONArray ops;
        try {
            ops = new JSONArray(uri.getQueryParameter("ops"));
        } catch (JSONException | NullPointerException e) {
            notifyCallbackFailure(callback, "ops is not a list of links");
            return false;
        }
        for (int i = 0; i < ops.length(); i++) {
            String link = ops.optString(i, null);
            if (link != null && !link.isEmpty()) {
                Router.getInstance().route(context, link, new IfanliRouteParam());
            }
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), String.valueOf(ops.length()), callback);
        return true;
    }
}
