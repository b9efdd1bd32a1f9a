/*
 * Serves three alarm routes chosen by URL path: add, delete and query. Each reply is a
 * RouteResponse whose only content is an optional script, stored with IfanliResponseHelper.putJS,
 * that calls the page's cb function with the results and echoes cd. Adding an alarm first checks
 * whether notifications are enabled; if they are not, a dialog (for an Activity) or a toast asks
 * the user to enable them, and no response is sent. Any other path returns false, so the route is
 * reported as not handled.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.push.PushUtils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashMap;

public class AlarmRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam params, RouteCallback callback) {
        VelronoUrl url = new VelronoUrl(uri);
        String path = url.getPath();
        if ("/app/dev/addnotification".equals(path)) { // 添加闹钟
            // The permission check and the settings screen use the application instance, not the
            // context that was passed in.
            if (!Utils.areNotificationsEnabled(VelronoApplication.instance)) { // 未开启通知权限
                if (context instanceof Activity) {
                    new CommonDialog.Builder(context)
                            .setMainText(R.string.superfan_remind_friendly_tip_content)
                            .setPositiveButton(R.string.go_to_open_perm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    Utils.openAppSetting(VelronoApplication.instance);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            })
                            .build()
                            .show();
                } else {
                    VelronoToast.makeText(context, R.string.superfan_remind_friendly_tip_content, Toast.LENGTH_SHORT).show();
                }
                // Returns true without calling the callback, so the page gets no script and cb is
                // never invoked in this case.
                return true;
            }
            addNotification(context, url, callback);
        } else if ("/app/dev/delnotification".equals(path)) { // 删除闹钟
            deleteNotificaion(context, url, callback);
        } else if ("/app/dev/querynotification".equals(path)) { // 查询闹钟
            queryNotification(context, url, callback);
        } else {
            return false;
        }
        return true;
    }

    private void queryNotification(@NonNull Context context, VelronoUrl url, RouteCallback callback) {
        String cb = url.getQueryParameter("cb");// JS回调函数名称(可选)
        String cd = url.getQueryParameter("cd"); // callback 标记(可选): 传递该参数后,会在JS回调函数中返回
        String alarms = PushUtils.queryAlarms(context);
        // The alarms string is inserted unquoted as a script expression, while cd goes through
        // generateJsParamStr; an empty cb still produces a response, only without a script.
        String js = TextUtils.isEmpty(cb) ? null
                : ("(function() {" + cb + "(" + alarms + "," + Utils.generateJsParamStr(cd) + ")})()");
        if (callback != null) {
            RouteResponse response = new RouteResponse(new HashMap<String, String>());
            IfanliResponseHelper.putJS(response, js);
            callback.onResponse(response);
        }
    }

    private void deleteNotificaion(@NonNull Context context, VelronoUrl url, RouteCallback callback) {
        String nids = url.getQueryParameter("nids");// 事件标记(必选)
        String cb = url.getQueryParameter("cb");// JS回调函数名称(必选)
        String cd = url.getQueryParameter("cd"); // callback 标记(可选): 传递该参数后,会在JS回调函数中返回
        // When nids is empty, nothing is deleted and js stays null, but the callback still
        // receives an empty response.
        String js = null;
        if (!TextUtils.isEmpty(nids)) {
            String[] deletes = PushUtils.delAlarms(context, nids);
            if (TextUtils.isEmpty(cb)) { // 未提供业务回调函数
                js = null;
            } else {
                // The first argument is always 1; deletes[0] and deletes[1] are inserted raw, so
                // this relies on delAlarms returning at least two entries.
                js = "(function() {" + cb + "(1," + deletes[0] + "," + deletes[1] + "," + Utils.generateJsParamStr(cd) + ")})()";
            }
        }
        if (callback != null) {
            RouteResponse response = new RouteResponse(new HashMap<String, String>());
            IfanliResponseHelper.putJS(response, js);
            callback.onResponse(response);
        }
    }

    /**
     * Sets an alarm from the url and passes the status and the alarm id to the JS callback.
     */
    private void addNotification(@NonNull Context context, VelronoUrl url, RouteCallback callback) {
        // The full URL is passed to setAlarm. A positive nid gives status 1 and anything else
        // gives 0, for example nid -1 produces "(function() {cb(0,-1,<cd>)})()".
        int nid = PushUtils.setAlarm(context, url.getUrl());
        String cb = url.getQueryParameter("cb");// JS回调函数名称(可选)
        String cd = url.getQueryParameter("cd"); // callback 标记(可选): 传递该参数后,会在JS回调函数中返回
        int status = nid <= 0 ? 0 : 1;
        String js = null;
        if (!TextUtils.isEmpty(cb)) {
            js = "(function() {" + cb + "(" + status + "," + nid + "," + Utils.generateJsParamStr(cd) + ")})()";
        }
        // A response is sent even when js is null, so the route completes whether or not the page
        // supplied cb.
        if (callback != null) {
            RouteResponse response = new RouteResponse(new HashMap<String, String>());
            IfanliResponseHelper.putJS(response, js);
            callback.onResponse(response);
        }
    }

}
