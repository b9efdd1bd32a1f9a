package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.imagepicker.TakeIdPhotoActivity;
import com.velrono.android.module.router.RouterCallbackCaller;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens the ID photo camera: the side of the card in "type", the upload address in "upload". The
 * photo page answers the route itself once the photo is uploaded.
 */
public class TakeIdPhotoRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     final RouteCallback callback) {
        Intent intent = TakeIdPhotoActivity.makeIntent(context, Utils.parseInt(uri.getQueryParameter("type"), 0),
                uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), uri.getQueryParameter("upload"));
        startActivityWithUri(context, intent, uri, new CallbackHandOver(callback));
        return true;
    }

    /** Gives the route's callback to the page that answers it, once the page exists. */
    static class CallbackHandOver implements ActivityManager.ActivityLifeCycleEventListener {

        private final RouteCallback mCallback;

        CallbackHandOver(RouteCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onActivityCreated(Activity activity, String activityName) {
            if (activity instanceof RouterCallbackCaller) {
                ((RouterCallbackCaller) activity).setCallback(mCallback);
            }
        }

        @Override
        public void onActivityResumed(Activity activity, String activityName) {
        }

        @Override
        public void onActivityPaused(Activity activity, String activityName) {
        }

        @Override
        public void onActivityDestroyed(Activity activity, String activityName) {
        }
    }
}
