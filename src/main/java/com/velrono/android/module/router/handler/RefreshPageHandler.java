/*
 * Forwards a page-refresh request from a route to receivers inside the app. The target, data and
 * pageName query values become extras of an ACTION_REFRESH_PAGE local broadcast. A refresh_page
 * event with the same three values is logged first.
 */
package com.velrono.android.module.router.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.constants.IntentConstants;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

import java.util.HashMap;

/**
 * 网页页面刷新逻辑
 */
public class RefreshPageHandler extends IfanliBaseRouteHandler {
    private static final String TAG = "RefreshPageHandler";

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
        try {
            Intent intent = new Intent(IntentConstants.ACTION_REFRESH_PAGE);

            String target = uri.getQueryParameter("target");
            String data = uri.getQueryParameter("data");
            String pageName = uri.getQueryParameter("pageName");
            intent.putExtra("target", target);
            intent.putExtra("data", data);
            intent.putExtra("pageName", pageName);

            recordRefreshEvent(context, pageName, data, target);

            // LocalBroadcastManager keeps the intent within this app's process, and query values
            // that are missing are sent as null extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception ex) {
        }
        return true;
    }

    private void recordRefreshEvent(Context context, String pageName, String data, String target) {
        HashMap<String, String> taskEvent = new HashMap<>();
        taskEvent.put("pageName", pageName);
        taskEvent.put("data", data);
        taskEvent.put("target", target);
        UserActLogCenter.onEvent(context, "refresh_page", taskEvent);
    }
}
