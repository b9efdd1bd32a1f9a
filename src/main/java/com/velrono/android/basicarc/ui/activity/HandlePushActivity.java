/*
 * Relays a tapped push notification: it closes itself at once and hands the notification's payload
 * on to another screen. proceedIfanli picks the foreground activity, or this one when none is
 * tracked, as the host. It then routes on the "push_type" extra: 0 goes to handleForNormal, 1 to
 * handleForSceneMonitor, and any other value is dropped. Both handlers prefer a SuperfanActionBean
 * in the "targeturl" extra, rewriting its link before running it. They fall back to the intent's
 * data uri when it is a Velrono scheme. Only the normal path checks forced registration and logs
 * the click.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PullMessage;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.push.PushMoudleRecordUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Notification 被点击后启动的Activity, 此类只做中转用。
 */
@NBSInstrumented
public class HandlePushActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent there is nothing to relay, so the activity closes; the create trace is
        // still ended before returning so every path closes it.
        if (intent == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // finish() only schedules the close, so the dispatch below still runs while this activity
        // is on its way out of the back stack.
        finish();

        proceedIfanli(intent);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 按推送类型分发处理.
     *
     * @param intent 传递的信息
     */
    private void proceedIfanli(@NonNull final Intent intent) {
        // Screens are launched from the activity already in front rather than from this one, which
        // is finishing.
        final Activity localActivity = AppStateManager.getInstance().getTopActiveActivity();
        Activity activity = localActivity != null ? localActivity : HandlePushActivity.this;

        // A missing extra defaults to 0, so such intents take the normal path.
        int pushType = intent.getIntExtra("push_type", 0);

        switch (pushType) {
            case 0:
                handleForNormal(activity, intent);
                break;
            case 1:
                handleForSceneMonitor(activity, intent);
                break;
            default:
                break;
        }
    }

    private void handleForSceneMonitor(Activity activity, @NonNull Intent intent) {
        // Unlike the normal path, this one skips the forced-registration check and the click
        // logging. The extra must be a SuperfanActionBean, because it is cast without a check.
        Serializable serializableActionBean = intent.getSerializableExtra("targeturl");
        if (serializableActionBean != null) {
            SuperfanActionBean actionBean = (SuperfanActionBean) serializableActionBean;

            // The http link is turned into the ifanli form and a login action is added. The bean
            // is changed in place so doAction receives the rewritten link.
            String ifanliUrlSchema = IfanliUtils.httpToIfanli(actionBean.getLink());
            String ifanliUrl = IfanliUtils.addLoginAction(ifanliUrlSchema);

            actionBean.setLink(ifanliUrl);
            Utils.doAction(activity, actionBean, "");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                // Only Velrono-scheme uris are opened; any other uri is ignored without notice.
                if (IfanliUtils.isVelronoScheme(url)) {
                    url = IfanliUtils.addLoginAction(url);
                    Utils.openVelronoScheme(this, url);
                }
            }
        }
    }

    private void handleForNormal(Activity activity, @NonNull Intent intent) {
        /*
         * 有推送数据进来，如果发现未做强制注册，则先转到主页做强制注册。
         */
        if (DeviceBiz.needDoForceRegister()) {
            // The incoming intent is reused with a new target, so all its push extras reach the
            // main tab activity; no logging or dispatch happens on this branch.
            intent.setClass(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
            ActivityHelper.startActivity(this, intent);
        } else {
            initLocalComInfo();

            PullMessage msg = (PullMessage) intent
                    .getSerializableExtra("targetmsg");

            // -1 marks a missing id; a click is recorded only when the id is 0 or more and an
            // action bean is also present.
            int sid = intent.getIntExtra("targetid", -1);

            Serializable serializableActionBean = intent.getSerializableExtra("targeturl");

            HashMap<String, String> map = null;
            // A PullMessage takes priority for logging. It writes an access log with code 1001
            // plus a "push_click" event holding the type and an empty id. The record by sid runs
            // only when there is no message.
            if (msg != null) {
                new AccessLogTask(this, 1001, msg.getType(), msg.toString()).execute2();
                map = new HashMap<String, String>();
                map.put("type", msg.getType() + "");
                map.put("id", "");
                UserActLogCenter.onEvent(this, "push_click", map);
            } else if (sid >= 0 && serializableActionBean != null) {
                // record message click
                PushMoudleRecordUtil.recordPushMessageClick(this, sid, (SuperfanActionBean) serializableActionBean);
            }

            // Dispatch runs whichever logging branch ran; the bean wins over the data uri exactly
            // as in handleForSceneMonitor.
            if (serializableActionBean != null) {
                SuperfanActionBean actionBean = (SuperfanActionBean) serializableActionBean;

                String ifanliUrlSchema = IfanliUtils.httpToIfanli(actionBean.getLink());
                String ifanliUrl = IfanliUtils.addLoginAction(ifanliUrlSchema);

                actionBean.setLink(ifanliUrl);
                Utils.doAction(activity, actionBean, "");
            } else {
                Uri uri = intent.getData();
                if (uri != null) {
                    String url = uri.toString();
                    if (IfanliUtils.isVelronoScheme(url)) {
                        url = IfanliUtils.addLoginAction(url);
                        Utils.openVelronoScheme(activity, url);
                    }
                }
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventCode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls surround super so the time spent in the base class counts in the
        // trace.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
