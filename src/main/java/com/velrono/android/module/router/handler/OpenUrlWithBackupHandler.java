package com.velrono.android.module.router.handler;

import android.content.Intent;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens "url" (an app link of this app or another app's link); when nothing can open it, opens
 * "backup" instead. Answers 1 for the url, 2 for the backup, 0 when neither opened.
 */
public class OpenUrlWithBackupHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String result = "0";
        if (open(context, uri.getQueryParameter("url"))) {
            result = "1";
        } else if (open(context, uri.getQueryParameter("backup"))) {
            result = "2";
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), result, callback);
        return true;
    }

    private boolean open(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        if (IfanliUtils.isVelronoScheme(url) && Utils.openVelronoScheme(context, url)) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        startActivity(context, intent, null, -1, null);
        return true;
    }
}
