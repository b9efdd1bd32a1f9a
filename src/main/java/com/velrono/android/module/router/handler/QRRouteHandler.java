/*
 * Opens the QR capture screen for a web page and reports the scan back by running the page's named
 * JavaScript function. The handler needs an Activity so it can start that screen for a result. The
 * cb and ud query values are passed as extras and are also captured for the script built in the
 * result listener.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.QRCodeCaptureActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

public class QRRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull final Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
        // Any other context cannot start an activity for a result, so the failure is logged as
        // rh_ctx_err with the URI and the route is declined.
        if (!(context instanceof Activity)) {
            UserActLogCenter.onEvent(context, "rh_ctx_err", uri.toString());
            return false;
        }

        final String cb = uri.getQueryParameter("cb");
        final String ud = uri.getQueryParameter("ud");

        Intent intent = new Intent();
        intent.setClass(context, QRCodeCaptureActivity.class);
        intent.putExtra("param_js", cb);
        intent.putExtra("param_ud", ud);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VelronoApplication.activityManager.startActivityForResult((Activity) context, intent, null, new ActivityManager.OnActivityResultListener() {

            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // No data or a cancel produces cb(1, null, ud), with ud passed through
                // Utils.generateJsParamStr. A result code other than OK or CANCELED that comes
                // with data sends nothing.
                if (data == null || resultCode == Activity.RESULT_CANCELED) {
                    String cbScript = "(function() {" + cb + "(1," + "null," + Utils.generateJsParamStr(ud) + ")})()";
                    notifyCallback(cbScript, callback);
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String content = extras.getString("result");
                    // On success, cb is called with 0, the scanned text from the result extra, and
                    // ud, each value converted by generateJsParamStr.
                    String cbScript = "(function() {" + cb + "(0," + Utils.generateJsParamStr(content) + "," + Utils.generateJsParamStr(ud) + ")})()";
                    notifyCallback(cbScript, callback);
                }
            }
        });
        return true;
    }
}
