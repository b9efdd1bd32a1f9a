package com.velrono.android.module.router.handler;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Tells the page which of several apps are installed: package names joined by "," in "pkgs";
 * answers a JSON object of package name to 1 or 0.
 */
public class DetectAppHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        JSONObject result = new JSONObject();
        String pkgs = uri.getQueryParameter("pkgs");
        if (pkgs != null) {
            for (String pkg : pkgs.split(",")) {
                String name = pkg.trim();
                if (name.isEmpty()) {
                    continue;
                }
                try {
                    result.put(name, CheckInstallRouteHandler.isInstalled(context, name) ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), result.toString(), callback);
        return true;
    }
}
