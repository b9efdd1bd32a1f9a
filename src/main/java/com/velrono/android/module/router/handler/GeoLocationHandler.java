package com.velrono.android.module.router.handler;

import com.velrono.android.module.location.FLLocation;
import com.velrono.android.module.location.FLLocationCallback;
import com.velrono.android.module.location.FLLocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Gives the page the device's position: a fresh fix (asking for the permission when "ask" is 1),
 * answered as JSON with the result code, latitude and longitude.
 */
public class GeoLocationHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        FLLocationHelper.initLocation(FLLocationHelper.getOption());
        FLLocationHelper.tryToObtainLocation(context, "1".equals(uri.getQueryParameter("ask")), new FLLocationCallback() {
            @Override
            public void onLocationChanged(FLLocation location) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", location.getResultCode() == null ? "" : location.getResultCode().getValue());
                    result.put("lat", location.getLatitude());
                    result.put("lng", location.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyCallback(cb, cd, result.toString(), callback);
            }
        });
        return true;
    }
}
