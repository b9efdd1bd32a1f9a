package com.velrono.android.module.router.handler;

import android.os.Handler;
import android.os.Looper;

import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;

import java.util.HashMap;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Requests an address of the app's back end for the page ("api", with the query of "params") and
 * hands the answer text to the page's callback.
 */
public class GetInfoByQuestingApiHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String api = uri.getQueryParameter("api");
        if (api == null || api.isEmpty()) {
            notifyCallbackFailure(callback, "api is missing");
            return false;
        }
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        final HashMap<String, String> params = new HashMap<>();
        String query = uri.getQueryParameter("params");
        if (query != null) {
            Uri parsed = Uri.parse("q://q?" + query);
            for (String name : parsed.getQueryParameterNames()) {
                params.put(name, parsed.getQueryParameter(name));
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    answer = VelronoHttpEngine.getApacheInstance().httpGet(api, params);
                } catch (Exception e) {
                    answer = null;
                }
                final String result = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            notifyCallbackFailure(callback, "request failed");
                        } else {
                            notifyCallback(cb, cd, result, callback);
                        }
                    }
                });
            }
        });
        return true;
    }
}
