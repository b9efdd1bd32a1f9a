package com.velrono.android.module.router.handler;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Gives the page what the app knows of it: its title and the link that opened it.
 */
public class GetWebPageInfoHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        JSONObject info = new JSONObject();
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                info.put("title", activity.getTitle() == null ? "" : activity.getTitle().toString());
                Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
                info.put("url", data == null ? "" : data.toString());
            }
            info.put("originalUrl", getOriginalUrl(routeParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), info.toString(), callback);
        return true;
    }
}
