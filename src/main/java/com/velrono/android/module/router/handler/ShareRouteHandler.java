/*
 * Runs a share scheme from a route URI and reports the result to a JavaScript callback. It
 * requires an Activity context and creates one ShareQRBitmapHelper on first use. It registers
 * lifecycle callbacks so that when that same activity is destroyed, the helper's share is stopped,
 * the field is cleared and the callbacks unregister themselves. ShareController.processShareScheme
 * then drives the share and calls back with a result code.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.share.helper.ShareQRBitmapHelper;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

public class ShareRouteHandler extends IfanliBaseRouteHandler {
    /**
     * Shared across calls: created on first use and reused until the owning activity is destroyed.
     * It is then set back to null, so the next call creates a new one.
     */
    private ShareQRBitmapHelper mShareQRBitmapHelper;

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
        // Returning false leaves the route unhandled for non-Activity contexts, because both the
        // helper and the lifecycle hook need an activity.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity ctx = (Activity) context;
        // A new listener is registered on every call, and each one reacts only to the destruction
        // of its own activity.
        ctx.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check ignores the destruction of any other activity; only the
                // matching activity stops the share and removes this listener.
                if (context == activity) {
                    if (mShareQRBitmapHelper != null) {
                        mShareQRBitmapHelper.stopWeixinShare();
                        mShareQRBitmapHelper = null;
                    }
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        String url = new VelronoUrl(uri).getUrl();
        // The helper is created only when none exists, so repeated shares reuse the same helper
        // until it is cleared on destroy.
        if (mShareQRBitmapHelper == null) {
            mShareQRBitmapHelper = ShareQRBitmapHelper.createInstance(ctx);
        }

        final String target = uri.getQueryParameter("target");
        String cd = uri.getQueryParameter("cd");
        String cb = uri.getQueryParameter("cb");

        ShareController.processShareScheme(mShareQRBitmapHelper, ctx, url, new ShareController.ShareCallback() {
            @Override
            public void onFinish(int resultCode) {
                // Builds an immediately invoked function that calls the function named by cb with
                // the result code, target and cd. For example, cb=onShare and resultCode 1 give
                // (function() {onShare(1,<target>,<cd>)})(), with both strings formatted by
                // Utils.generateJsParamStr.
                String script = "(function() {" + cb + "(" + resultCode + "," + Utils.generateJsParamStr(target) + "," + Utils.generateJsParamStr(cd) + ")})()";
                notifyCallback(script, callback);
            }
        });

        return true;
    }
}
