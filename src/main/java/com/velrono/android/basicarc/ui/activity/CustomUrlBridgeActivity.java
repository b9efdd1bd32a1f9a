/*
 * Opens a deep link handed to the app, first taking the user through a one-time phone-state
 * permission prompt. onCreate applies the privacy step and checks permissions. Every grant, denial
 * or refusal ends in onPermissionRequested, which calls doCreate. doCreate sends the link either
 * to the main activity, when that is not running yet, or through Router, with
 * BridgeIfanliProcessor as the fallback. doCreate only runs once the permission step has finished
 * and the application reports it is ready, so an EmptyEvent of type 242 can trigger it again
 * later. A persisted preference flag and three instance flags keep the prompt and the dispatch
 * from running twice.
 */
package com.velrono.android.basicarc.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.application.device.InfoManager;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.ILaunchBusiness;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.manager.ThirdPartyUrlManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliProcessor;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.permission.PermissionGrantedManager;
import com.velrono.android.module.push.PushMoudleRecordUtil;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.service.foreground.ForegroundServiceUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transparent bridge screen: it never shows content of its own and finishes itself once the link
 * is handed on, unless the fallback processor asks to stay alive.
 */
@NBSInstrumented
public class CustomUrlBridgeActivity extends BaseSherlockActivity implements ILaunchBusiness {


    private static final String TAG = CustomUrlBridgeActivity.class.getSimpleName();

    public NBSTraceUnit _nbs_trace;

    /**
     * The one permission checked, requested and dispatched everywhere in this class.
     */
    private final String[] mPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Loaded from preferences in onCreate, so the rationale dialog appears at most once across
     * launches; doCreate refuses to run while this is false.
     */
    private boolean mHasRequestedPermission = false;
    /**
     * The first denial shows an explanatory dialog; any later denial skips it and proceeds
     * straight to opening the link.
     */
    private boolean mHasDeniedPermission = false;

    /**
     * Set only after handleIntent returns without throwing, so a failed dispatch can be retried,
     * while a permission callback and an EmptyEvent both arriving cannot open the link twice.
     */
    private boolean hasDoCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // 未获得权限时使用闪屏主题
        boolean hasAllPermissions = PermissionManager.hasPermissions(CustomUrlBridgeActivity.this, mPermissions);
        // The theme has to be chosen before super.onCreate for it to apply; the splash style
        // covers the screen while the permission dialog may be shown.
        if (!hasAllPermissions) {
            setTheme(R.style.SplashStyle);
        }
        setNeedTagProperty(false);
        super.onCreate(savedInstanceState);

        // Read before checkPrivacyAgreement so that checkPermissions sees whether the prompt was
        // already shown on an earlier launch.
        mHasRequestedPermission = VelronoPerference.getBoolean(this, "has_requested_phone_state_permission", false);

        checkPrivacyAgreement();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initProperty() {

    }

    @Override
    protected void handleTitleBarEvent(int id) {

    }

    /**
     * Treats the agreement as accepted straight away and then runs the permission check without
     * sending the access log.
     */
    private void checkPrivacyAgreement() {
        allowedPrivacyAgreement();
        checkPermissions(false);
    }

    /**
     * Subclasses overriding this must call super; the application is only re-initialised when the
     * static instance is a VelronoApplication.
     */
    @CallSuper
    protected void allowedPrivacyAgreement() {
        // 在上层的application， 初始化其他内容
        if (VelronoApplication.instance instanceof VelronoApplication) {
            ((VelronoApplication) VelronoApplication.instance).getApplicationProxy().reinitWhenPrivacyAgree();
        }
    }


    /**
     * When the permission was never requested and is not held, the dialog's only button requests
     * it and the result comes back through mPermissionCallbacks. Otherwise the flow goes straight
     * on to opening the link.
     */
    private void checkPermissions(boolean sendAccessLog) {
        if (!mHasRequestedPermission && !PermissionManager.hasPermissions(this, mPermissions)) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cub_r");
            new CommonDialog.Builder(this)
                    .setMainText(R.string.read_phone_state_perm_rationale)
                    .setSubText(R.string.read_phone_state_perm_rationale_sub)
                    .setIcon(R.drawable.permission_icon_phone_state)
                    .setPositiveButton(R.string.go_to_open_perm, v -> {
                        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cub_s");
                        PermissionManager.getInstance(CustomUrlBridgeActivity.this).requestPermissions(mPermissionCallbacks, mPermissions);
                    })
                    .build()
                    .show();
        } else {
            if (sendAccessLog) {
                // The access-log extra is the UUID, joined with an underscore to the device
                // version when one is stored; with UUID "u1" and version "7" it becomes "u1_7",
                // and it is just "u1" when no version is stored.
                String deviceVersion = VelronoPerference.getDeviceVersion(VelronoApplication.instance);
                String extra;
                if (!TextUtils.isEmpty(deviceVersion)) {
                    extra = Utils.getUUID(VelronoApplication.instance) + "_" + deviceVersion;
                } else {
                    extra = Utils.getUUID(VelronoApplication.instance);
                }
                new AccessLogTask(getApplicationContext(), 11001, -1, extra).execute2();
            }
            onPermissionRequested();
        }
    }


    /**
     * Reached whether the permission was granted or refused, so the link opens either way. The
     * flag is saved before doCreate because doCreate checks it.
     */
    private void onPermissionRequested() {
        VelronoPerference.saveBoolean(this, "has_requested_phone_state_permission", true);
        mHasRequestedPermission = true;
        doCreate();
        // Listeners are told about the request only after doCreate has dispatched, or been
        // deferred.
        PermissionGrantedManager.getInstance().dispatchOnPermissionsRequested(mPermissions);
    }

    /**
     * foreverDenied picks the recovery path: the app-settings dialog when the system will not
     * prompt again, otherwise a fresh runtime request.
     */
    private void onPermissionDenied(boolean foreverDenied) {
        if (mHasDeniedPermission) {
            onPermissionRequested();
            return;
        }
        mHasDeniedPermission = true;
        new CommonDialog.Builder(this)
                .setSubText(R.string.read_phone_state_alert_msg)
                .setPositiveButton(R.string.go_to_accept, v -> {
                    UserActLogCenter.onEvent(CustomUrlBridgeActivity.this, "perm_cub_ss");
                    if (foreverDenied) {
                        PermissionManager.getInstance(getApplicationContext())
                                .showAppSettingDialog(
                                        "", mPermissionCallbacks, mPermissions);
                    } else {
                        PermissionManager.getInstance(CustomUrlBridgeActivity.this).requestPermissions(mPermissionCallbacks, mPermissions);
                    }
                })
                .setNegativeButton(R.string.refuse, v -> {
                    UserActLogCenter.onEvent(CustomUrlBridgeActivity.this, "perm_cub_refuse");
                    // Refusing counts as finishing the request, so the link still opens without
                    // the permission.
                    onPermissionRequested();
                })
                .build()
                .show();
    }

    /**
     * Each of the three outcomes is logged under its own event name before continuing the flow
     * above.
     */
    private PermissionManager.PermissionCallbacks mPermissionCallbacks = new PermissionManager.PermissionCallbacks() {


        @Override
        public void onSomePermissionsDenied(@NonNull List<String> deniedPermissions, @NonNull List<String> permissionClusterEmptyPermissions) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cub_d");
            onPermissionDenied(false);
        }

        @Override
        public void onSomePermissionsPermanentlyDenied(@NonNull List<String> alwaysDeniedPermissions, @NonNull List<String> deniedPermissions, @NonNull List<String> permissionClusterEmptyPermissions) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cub_pd");
            onPermissionDenied(true);
        }

        @Override
        public void onAllPermissionsGranted() {
            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cub_g");
            onPermissionRequested();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 71 records acceptance of the privacy agreement, re-initialises, and
        // rechecks permissions with the access log enabled. Any other result is passed back to
        // whoever started this activity, and this activity then closes.
        if (requestCode == 71) {
            InfoManager.getInstance(getApplicationContext()).init();
            VelronoPerference.saveBoolean(this, "user_has_allowed_privacy_agreement", true);
            allowedPrivacyAgreement();
            checkPermissions(true);
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Returns silently while the permission step is unfinished, the application is not ready, or
     * the link was already handled; the EmptyEvent handler is what calls it again after the
     * application becomes ready.
     */
    private void doCreate() {
        if (!mHasRequestedPermission || !VelronoApplication.isAppReady || hasDoCreate) {
            return;
        }
        notifyLaunch();
        try {
            handleIntent(buildTargetIntent());
            hasDoCreate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to supply a different intent; by default it is the one that launched
     * this activity.
     */
    protected Intent buildTargetIntent() {
        return getIntent();
    }


    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // 渠道回跳链接：取go参数中的链接作为真正要打开的链接
        if ("https".equals(data.getScheme()) && "global.shopapp.example".equals(data.getHost())) {
            String path = data.getPath();
            if (path != null && (path.startsWith("/ql/lanuchapp/") || path.startsWith("/qilin/lanuchapp/"))) {
                try {
                    String go = data.getQueryParameter("go");
                    data = Uri.parse(go);
                    if (!"shopapp".equals(data.getScheme()) || !"shopapp.example".equals(data.getHost())) {
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    finish();
                    return;
                }
            }
        }

        // Can be null; it is passed on as the referrer appended to the routed URL.
        String packageName = intent.getPackage();
        String link = data.toString();

        recordScheme(link);

        // Called with the resolved target, so a channel link has already been swapped for its "go"
        // value here.
        ThirdPartyUrlManager.handleBackUrl(data);


        // mainFlag false means the main activity is not running yet, so the link is handed to it
        // rather than routed here.
        if (!VelronoApplication.mainFlag) {
            openMainActivity(data);
        } else {

            openLink(packageName, link);
        }
    }

    private void recordScheme(String link) {
        Map<String, String> map = new HashMap<>();
        map.put("link", link);
        UserActLogCenter.onEvent(VelronoApplication.instance, "open_custom_bridge_activity", map);
    }

    /**
     * setFlags replaces any flags the built intent carried, leaving only FLAG_ACTIVITY_CLEAR_TASK.
     */
    private void openMainActivity(Uri data) {
        Intent intent = EntranceMain.makeMainActivityIntent(context, data);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The untouched link travels in the extras as original_url, while the router receives the
     * stripped, mapped URL. On a routing failure the fallback processor gets the stripped link
     * with only the login query added, not the mapped one, and this activity finishes unless the
     * processor asks to be kept.
     */
    private void openLink(String packageName, final String link) {
        if (link == null) {
            VelronoLog.d(TAG, "openLink: link is null!");
            return;
        }
        String afterRemoveForegroundService = ForegroundServiceUtil.checkAndRemoveForegroundServiceQuery(link);
        final String urlToRoute = preprocessVelronoURL(packageName, afterRemoveForegroundService);
        final IfanliRouteParam param = new IfanliRouteParam();
        Map<String, Object> extras = new HashMap<>();
        extras.put("original_url", link);
        param.setExtras(extras);
        // 记录推送打开
        PushMoudleRecordUtil.recordIfanliPushData(afterRemoveForegroundService);
        // 记录路由打开
        IfanliUtils.recordIfanli(urlToRoute);
        Router.getInstance()
                .route(CustomUrlBridgeActivity.this, urlToRoute,
                        param, new RouteCallback() {
                            @Override
                            public void onResponse(RouteResponse response) {
                                VelronoLog.d(TAG, "onResponse: url = " + urlToRoute + "is routed, finish CustomUrlBridgeActivity now");
                                finish();
                            }

                            @Override
                            public void onFailure(RouteError e) {
                                VelronoLog.d(TAG, "onFailure:  url = " + urlToRoute + " is note routed, run BridgeIfanliProcessor");
                                String afterAddingQuery = addQueryToUrl(afterRemoveForegroundService);
                                BridgeIfanliProcessor processor = new BridgeIfanliProcessor();
                                processor.setContext(context);
                                processor.setLink(afterAddingQuery);
                                processor.setPackageName(packageName);
                                boolean done = processor.open();
                                if (!done) {
                                    finish();
                                }
                            }
                        });
    }

    /**
     * Log-event paths are returned exactly as given, without the added query or mapping. Any other
     * link gains the login query, is mapped to the Ifanli protocol, and then has the referrer
     * appended.
     */
    private String preprocessVelronoURL(String referrer, String link) {

        String afterAddQuery = addQueryToUrl(link);

        // 自己内部的日志埋点不进行转换
        final VelronoUrl velronoUrl = new VelronoUrl(link);
        if ("/app/action/logevent".equals(velronoUrl.getPath())
                || "/app/logevent".equals(velronoUrl.getPath())
        ) {
            return link;
        } else {
            // 协议转换，转成Ifanli协议
            String ifanli = IfanliRouteHelper.applyMapping(context, afterAddQuery);


            // 把额外的参数添加到链接上
            return IfanliRouteHelper.appendQueryToUrl(ifanli, referrer, -1, null);

        }
    }


    /**
     * The parameter handle_ifanli_after_login=1 is added, or overwrites any existing value, only
     * when the main activity is already running; otherwise the link is rebuilt with its queries
     * unchanged.
     */
    private String addQueryToUrl(String link) {
        VelronoUrl url = new VelronoUrl(link);
        if (VelronoApplication.mainFlag) {
            url.addOrReplaceQuery("handle_ifanli_after_login", "1");
        }
        return url.build();
    }

    @Deprecated
    public static final int REQUEST_CODE_IGNORE = 9999;

    /**
     * The return value of open tells openLink whether to keep this activity; false makes the
     * caller finish it.
     */
    @Deprecated
    private class BridgeIfanliProcessor extends IfanliProcessor {

        @Override
        public boolean open() {
            super.open();

            // activity are closed if the startup life is just visible when started
            if (action != null) {
                return action.isForceKeepCurrentActivity();
            } else if (mKeepActivityLifeWhenVisible) {
                mFinishWhenStop = true;
                // return true for still keeping life for target activity
                return mKeepActivityLifeWhenVisible;
            }
            return mKeepActivityLifeWhenVisible;
        }
    }

    /**
     * Written only by BridgeIfanliProcessor and read in onStop.
     */
    private boolean mFinishWhenStop = false;

    /**
     * Adds EmptyEvent to whatever filter the base class provides, creating one when the base
     * returns null.
     */
    @Override
    protected IntentFilter getEventFilter() {
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(EmptyEvent.class.getName());
        return filter;
    }

    @Override
    protected void onReceiveEvent(String eventName, BaseEvent event) {
        super.onReceiveEvent(eventName, event);
        // Both the name and the runtime type are checked before the cast, so a mismatched payload
        // is ignored.
        if (EmptyEvent.class.getName().equals(eventName) && event instanceof EmptyEvent) {
            onEventMainThread((EmptyEvent) event);
        }
    }

    public void onEventMainThread(EmptyEvent emptyEvent) {
        // Only type 242 retries the dispatch; once a dispatch has succeeded, doCreate's guards
        // make any later event of that type return early.
        if (emptyEvent.type == 242) {
            doCreate();
        }
    }

    @Override
    public void notifyLaunch() {
        // Only sent when the main activity is not running, which is the same condition under which
        // handleIntent launches it.
        if (!VelronoApplication.mainFlag) {
            sendToForgroundBroadCast();
        }
    }


    @Override
    protected void sendToForgroundBroadCast() {
        // The static flag is checked and then set, so the broadcast goes out once until something
        // else clears BackgroundService.mBeForGround.
        if (!BackgroundService.mBeForGround) {
            BackgroundService.mBeForGround = true;
            Intent intent = new Intent(Const.BACK_TO_FORGROUND);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Set by the fallback processor so that this activity closes once the opened screen has
        // covered it.
        if (mFinishWhenStop) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
}
