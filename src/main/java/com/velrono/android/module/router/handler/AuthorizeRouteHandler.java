package com.velrono.android.module.router.handler;

import android.app.Activity;

import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.module.auth.AuthError;
import com.velrono.android.module.auth.AuthManager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Shop authorization for a page. The auth paths run it ("appkey", "type", "mode") and answer 1 or
 * 0; the query paths answer whether an authorization is kept for the app key.
 */
public class AuthorizeRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        String appKey = AuthManager.getInstance().getAppKey(uri.getQueryParameter("appkey"));
        String path = uri.getPath();
        if ("/app/action/queryauth".equals(path) || "/app/query/auth".equals(path)) {
            AuthInfo info = AuthManager.getInstance().getAuthInfo(appKey);
            notifyCallback(cb, cd, info != null ? "1" : "0", callback);
            return true;
        }
        if (!(context instanceof Activity)) {
            notifyCallbackFailure(callback, "a page is needed to authorize");
            return false;
        }
        AuthManager.getInstance().auth((Activity) context, appKey, uri.getQueryParameter("type"),
                uri.getQueryParameter("mode"), new AuthManager.OnAuthListener() {
                    @Override
                    public void onSuccess(boolean tipShown, AuthInfo info) {
                        notifyCallback(cb, cd, "1", callback);
                    }

                    @Override
                    public void onFail(int code, String msg, AuthError.Detail detail) {
                        notifyCallback(cb, cd, "0", callback);
                    }
                });
        return true;
    }
}
