package com.velrono.android.module.router.handler;

import com.velrono.android.basicarc.biometryauth.BiometryAuthController;
import com.velrono.android.basicarc.biometryauth.interfaces.BiometryAuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Fingerprint authorization for a page; the page's callback gets a JSON with the status
 * (1 authenticated, 0 cancelled, -1 error), the type and the content or error code.
 */
public class BiometryAuthHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        BiometryAuthController.getInstance().handle(uri, new BiometryAuthCallback() {
            @Override
            public void onCheckDeviceSupport(boolean supported) {
                answer(cb, cd, supported ? 1 : -1, 0, supported ? "supported" : "unsupported", callback);
            }

            @Override
            public void onAuthenticated(int type, String content) {
                answer(cb, cd, 1, type, content, callback);
            }

            @Override
            public void onError(int type, String uid, int errorCode, String errorMsg) {
                answer(cb, cd, -1, type, String.valueOf(errorCode), callback);
            }

            public void onCancel() {
                answer(cb, cd, 0, 0, "", callback);
            }
        });
        return true;
    }

    private void answer(String cb, String cd, int status, int type, String content, RouteCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("type", type);
            result.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyCallback(cb, cd, result.toString(), callback);
    }
}
