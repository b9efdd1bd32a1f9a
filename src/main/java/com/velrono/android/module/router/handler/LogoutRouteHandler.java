package com.velrono.android.module.router.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.LogoutParam;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Signs the user out: tells the server, forgets the session on the device and announces it.
 * The session is forgotten even when the server cannot be reached.
 */
public class LogoutRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull final Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    VelronoApi.getInstance(appContext).logout(new LogoutParam(appContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        VelronoApplication.userAuthdata = null;
                        VelronoPerference.saveAuthToken(appContext, null);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Const.ACTION_LOGOUT_SUCCESS));
                        notifyCallback(cb, cd, "1", callback);
                    }
                });
            }
        });
        return true;
    }
}
