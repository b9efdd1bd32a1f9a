package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Records an event for the page: its id in "eventid", every other query parameter (but cb and
 * cd) as its values.
 */
public class UserActionLogRecordHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String eventId = uri.getQueryParameter("eventid");
        if (eventId == null || eventId.isEmpty()) {
            notifyCallbackFailure(callback, "eventid is missing");
            return true;
        }
        HashMap<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (!"eventid".equals(name) && !"cb".equals(name) && !"cd".equals(name)) {
                values.put(name, uri.getQueryParameter(name));
            }
        }
        UserActLogCenter.onEvent(context, eventId, values);
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), "1", callback);
        return true;
    }
}
