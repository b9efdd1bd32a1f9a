package com.velrono.android.module.router.handler;

import android.text.TextUtils;

import com.velrono.android.module.auth.AuthUtils;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * The shop SDK account for a page: showLogin answers 1 when signed in to the shop SDK, 0 when
 * not; getUserInfo answers the nick as JSON (empty when not signed in).
 */
public class BaichuanRoutHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String nick = AuthUtils.getBcNick();
        String cb = uri.getQueryParameter("cb");
        String cd = uri.getQueryParameter("cd");
        if ("/app/bc/getUserInfo".equals(uri.getPath())) {
            JSONObject info = new JSONObject();
            try {
                info.put("nick", nick == null ? "" : nick);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyCallback(cb, cd, info.toString(), callback);
        } else {
            notifyCallback(cb, cd, TextUtils.isEmpty(nick) ? "0" : "1", callback);
        }
        return true;
    }
}
