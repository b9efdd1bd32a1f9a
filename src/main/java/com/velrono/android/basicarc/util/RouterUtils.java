package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.ifanli.IfanliUtils;

/**
 * Opens any link: the app's own scheme through its router, web links as app show-web links
 * (so they open in the app's browser), other schemes with the app that handles them.
 */
public class RouterUtils {

    public static boolean openAllScheme(RouterParams params) {
        if (params == null || params.context == null || TextUtils.isEmpty(params.url)) {
            return false;
        }
        String url = params.url.trim();
        String scheme = Uri.parse(url).getScheme();
        if (Utils.isHttpOrHttpsScheme(scheme)) {
            url = IfanliUtils.httpToIfanli(url);
        } else if (!IfanliUtils.isVelronoScheme(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(params.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                params.context.startActivity(intent);
                return true;
            } catch (Exception e) {
                VelronoLog.w("RouterUtils", "no app for " + url);
                return false;
            }
        }
        String packageName = TextUtils.isEmpty(params.packageName) ? params.context.getPackageName() : params.packageName;
        return IfanliUtils.openVelronoScheme(params.context, packageName, params.fragment, url, params.requestCode,
                params.lc, params.callback, params.extras);
    }

    public static boolean openUrl(Context context, String url, String lc) {
        return openAllScheme(new RouterParams.Builder().setContext(context).setUrl(url).setLc(lc).build());
    }
}
