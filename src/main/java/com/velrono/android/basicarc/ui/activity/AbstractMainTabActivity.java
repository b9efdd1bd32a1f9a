/*
 * Base activity for the app's main tabbed screen. It ties its lifecycle to app-wide startup work.
 * onCreate saves a static instance, checks guest mode and may open a forced registration page. The
 * heavier setup in onCreateAfterVisible runs once, only after the window has focus and the
 * app-ready event has arrived, whichever comes last. Delayed promotions arrive by local broadcast
 * while the screen is started, and are shown at once or held until onResume. handleIntent routes
 * tab extras, push clicks and scheme URIs, and onDestroy undoes the receivers, the service binding
 * and the shared state; subclasses supply the tab behaviour through the abstract and empty hooks.
 */
package com.velrono.android.basicarc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.FLGlobalVariables;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.IGetTabInfo;
import com.velrono.android.basicarc.interfaces.IOnActivityReady;
import com.velrono.android.basicarc.interfaces.TabChangeObservable;
import com.velrono.android.basicarc.manager.CustomToastManager;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.model.bean.PromotionFrame;
import com.velrono.android.basicarc.model.bean.PullMessage;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TabEntry;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.event.AbtestChangeEvent;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.silent.access.JDSilentAccessManager;
import com.velrono.android.basicarc.silent.access.interfaces.Callback;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Foreground;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.basicarc.util.loader.ThreadPoolManager;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.location.FLLocationHelper;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.mainsearch.SearchController;
import com.velrono.android.module.mainsearch.footprintcatcher.MainSearchFootPrintCatchManager;
import com.velrono.android.module.promotion.PromotionProcessor;
import com.velrono.android.module.push.PushMoudleRecordUtil;
import com.velrono.android.module.resource.model.provider.task.GetResourceTask2;
import com.velrono.android.module.service.BindService;
import com.velrono.android.module.splashad.SplashController;
import com.velrono.android.module.webview.module.refetchorder.RefetchController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses provide tab navigation through goHome, gotoPage, getIndex and isChangeTab, and react
 * to A/B test changes through abtestChanged.
 */
public abstract class AbstractMainTabActivity extends BaseSherlockActivity
implements IOnActivityReady, TabChangeObservable, IGetTabInfo {

    public static final String TAG = AbstractMainTabActivity.class.getSimpleName();

    public static final String EXTRA_TAB = "extra_tab";

    /**
     * Network states stored in networkConnectStats; the service receiver compares against them to
     * decide on a resource refresh or a bind broadcast.
     */
    private static final int NO_CONNECT = 0;

    private static final int WIFI_CONNECT = 1;

    private static final int G3_CONNECT = 2;

    public static final String OPEN_APP_TIME = "open_app_time";

    public static final String TARGETED_PAGE = "page";

    /**
     * Set once onCreateAfterVisible has run, so later focus gains or ready events only call
     * onResumeAfterVisible.
     */
    protected boolean mHasInit;

    /**
     * Last value seen in onWindowFocusChanged; the app-ready event checks it so setup starts
     * whichever of the two signals arrives last.
     */
    protected boolean mHasWindowFocus;

    /**
     * Set false by openStartUp while the forced registration page is open, and back to true by a
     * RESULT_OK for request 48 or by onPause; onResumeAfterVisible enables interstitials only
     * while it is true.
     */
    private boolean isOnResume = true;

    /**
     * While false, dispatchTouchEvent swallows every touch; it becomes true 300 ms after
     * onCreateAfterVisible starts.
     */
    protected boolean isTouchAble;

    /**
     * True from launching the forced registration page until its result arrives, so a new intent
     * cannot launch the page a second time.
     */
    private boolean isOpenStart;

    /**
     * Set to null in onDestroy, which is why add and remove check for null first.
     */
    protected List<TabChangeListener> mTabChangeListeners = new ArrayList<TabChangeListener>();

    /**
     * Holds the most recently created instance; a later onCreate overwrites it and onDestroy
     * clears it.
     */
    private static AbstractMainTabActivity mInstance;

    /**
     * Set when a main-page promotion broadcast arrives while the activity is not resumed; onResume
     * consumes it, and onStart resets it.
     */
    private boolean mCheckPromotionWhenResume = false;

    /**
     * Returns null before the first onCreate and after onDestroy.
     */
    public static AbstractMainTabActivity getInstance() {
        return mInstance;
    }

    protected abstract boolean isInMainPage();

    /**
     * Starts the silent-access manager with a callback that only logs success, or the error code
     * and message. It runs on first visibility, on BACK_TO_FOREGROUND and on
     * ACTION_REFETCH_SHOP_INFO_SILENT.
     */
    private void refetchJDShopInfoSilent() {
        JDSilentAccessManager.getInstance().start(this, new Callback<List<JSONObject>>() {
            @Override
            public void onSuccess(List<JSONObject> jsonObjects) {
                VelronoLog.e("huaice", "访问成功");
            }

            @Override
            public void onFail(int i, String s) {
                VelronoLog.e("huaice", "访问错误："+i+"  "+s);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate, so getInstance already returns this activity while the base
        // class initialises.
        mInstance = this;
        // Interstitials stay off until onResumeAfterVisible turns them on.
        isShowInterstitialEnabled = false;
        VelronoApplication.mainFlag = true;
        isTouchAble = false;
        VelronoApplication.userAuthdata = VelronoPerference.getAuthToken(this);

        registerActivityLifecycleCallbacks(new CustomToastManager());

        EntranceMain.getInstance().onRegister(this);

        super.onCreate(bundle);

        // handleGuestMode may start the login page, and openStartUp may then start the forced
        // registration page on top of it.
        DeviceBiz.checkPermissionAndBackUp();

        handleGuestMode();
        // The result is ignored here; intent handling for the launch intent waits for
        // onCreateAfterVisible in any case.
        openStartUp();

        initTondun();
        recordPhoneStatePermission();
    }

    /**
     * Only posts the DELAY_FM_INIT local broadcast; the work itself belongs to whichever receiver
     * listens for it.
     */
    private void initTondun(){
        VelronoLog.d(TAG, "initTondun: send DELAY_FM_INIT broadcast");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Const.DELAY_FM_INIT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so delayed promotions are received only while the
        // activity is started.
        registerOnStartReceiver();
        if (isInMainPage()) {
            // Paired with onHide in onStop, and both only apply when the subclass reports the main
            // page.
            EntranceMain.getInstance().onShow();
        }
        // Drops any promotion deferred before the activity was stopped; one arriving between
        // onStart and onResume sets the flag again.
        mCheckPromotionWhenResume = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void registerOnStartReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.DELAYED_PROMOTION_SHOW);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDelayedPromotionShowReceiver, filter);
    }

    /**
     * Every early return logs its reason through delayedPromotionTaskReturnRecord before leaving.
     */
    private BroadcastReceiver mDelayedPromotionShowReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (Const.DELAYED_PROMOTION_SHOW.equalsIgnoreCase(action)) {
                String pos = intent.getStringExtra("pos");
                // Only the "main" position, in any case, goes on; a missing pos extra is null and
                // also returns here.
                if (!"main".equalsIgnoreCase(pos)) {
                    delayedPromotionTaskReturnRecord(context, "!Const.MODULE_MAIN.equalsIgnoreCase(pos)");
                    return;
                }
                // 9: activity is in the resumed state
                if (getActivityState() != 9) {
                    // Not resumed, so the check is repeated from onResume instead of being lost.
                    mCheckPromotionWhenResume = true;
                    delayedPromotionTaskReturnRecord(context, "getActivityState() != STATE_ONRESUME");
                    return;
                }
                tryToShowDelayedPromotion(context);
            }
        }
    };

    /**
     * Checks run in order, and the first one that fails is logged as the return reason and stops
     * the show. The isLoginResult flag is consumed here, so exactly one promotion is skipped after
     * a login result. A promotion that passes every check is logged with the reason "null" and
     * then shown.
     */
    private void tryToShowDelayedPromotion(final Context context) {
        if (!isInMainPage()) {
            delayedPromotionTaskReturnRecord(context, "!isInMainPage()");
            return;
        }
        if (DeviceBiz.needDoForceRegister() && !Utils.isUserOAuthValid()) {
            delayedPromotionTaskReturnRecord(context, "DeviceBiz.needDoForceRegister() && !Utils.isUserOAuthValid()");
            return;
        }
        if (isLoginResult) {
            isLoginResult = false;
            delayedPromotionTaskReturnRecord(context, "isLoginResult");
            return;
        }
        delayedPromotionTaskReturnRecord(context, "null");
        showDelayedPromotion();
    }

    /**
     * Logs a promotion_info_is_return event whose return_reason is the given text.
     */
    private void delayedPromotionTaskReturnRecord(Context context, String reason){
        Map<String, String> map = new HashMap<>();
        map.put("return_reason", reason);
        UserActLogCenter.onEvent(context, "promotion_info_is_return", map);
    }

    /**
     * Takes the first frame the delayed-promotion manager reports as available now. It logs the
     * frame id and link before showing it, or a fixed reason when there is none.
     */
    private void showDelayedPromotion() {
        PromotionFrame firstAvailableNow = EntranceMain
                                            .getInstance()
                                            .getDelayedPromotionManager()
                                            .getFirstAvailableNow();
        if (firstAvailableNow != null) {
            checkPromotionDataRecord(firstAvailableNow);
            PromotionProcessor.showUrlFrame(this, firstAvailableNow);
        }else {
            checkPromotionDataRecord("AbstractMainTabActivity PromotionFrame is NULL");
        }
    }

    /**
     * Both overloads log promotion_info_check through the inherited context field. This one logs a
     * reason, and the other logs frame data, where the link is left out when the frame has no
     * action.
     */
    private void checkPromotionDataRecord(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("return_reason",reason);
        UserActLogCenter.onEvent(context, "promotion_info_check", map);
    }

    private void checkPromotionDataRecord(PromotionFrame promotionFrame) {
        Map<String, String> map = new HashMap<>();
        map.put("frame_id", String.valueOf(promotionFrame.getId()));
        if (promotionFrame.getAction() != null){
            map.put("link", promotionFrame.getAction().getLink());
        }
        UserActLogCenter.onEvent(context, "promotion_info_check", map);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterOnStartReceiver();
        if (isInMainPage()) {
            EntranceMain.getInstance().onHide();
        }

    }

    protected void unregisterOnStartReceiver() {

        try {
            // Any exception from unregistering is ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDelayedPromotionShowReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mHasWindowFocus = hasWindowFocus;
        // Example: the window gets focus before the app-ready event, so nothing runs here. When
        // event 242 arrives later, onEventMainThread does the same two calls instead.
        if (mHasWindowFocus && VelronoApplication.isAppReady) {
            if (!mHasInit) {
                onCreateAfterVisible();
            }
            onResumeAfterVisible();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // If this call launches the forced registration page, the new intent is not handled at
        // all.
        boolean isForceReg = openStartUp();
        if (!isForceReg) {
            handleIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        isOnResume = true;
        super.onPause();
        // Runs after the base pause handling; onResume sets the flag back to true.
        FLGlobalVariables.isInMainModule = false;
    }

    /**
     * Unless the enable_guest_mode preference is true, a user without valid OAuth data is sent to
     * WebLoginActivity. This activity stays created underneath.
     */
    protected void handleGuestMode() {
        boolean enableGuestMode = VelronoPerference.getBoolean(this,
                "enable_guest_mode", false);
        if(!enableGuestMode) {
            if(!Utils.isUserOAuthValid()) {
                Intent login = new Intent(this, WebLoginActivity.class);
                startActivity(login);
            }
        }
    }

    /**
     * Logs the stored target page on every call. It launches that page only when the page is
     * non-empty, uses the velrono scheme and is not already open. Request code 48 is what
     * onActivityResult matches to clear isOpenStart. Returns true only when it launched the page.
     */
    private boolean openStartUp() {
        String forceRegPageUrl = VelronoPerference.getString(this,  "device_regist_target_page", "");
        recordNeedForceRegOrNot(forceRegPageUrl);

        if (!TextUtils.isEmpty(forceRegPageUrl) && IfanliUtils.isVelronoScheme(forceRegPageUrl)) {
            //给用户展示注册页面
            if (!isOpenStart) {
                recordShowForceRegPage();
                isOnResume = false;
                isOpenStart = true;
                Utils.openVelronoScheme(this, forceRegPageUrl, 48, null);
                return true;
            }
        }
        return false;
    }

    private void recordNeedForceRegOrNot(String result){
        HashMap<String, String> params = new HashMap<>();
        // A null result is logged as an empty string, together with the current time in
        // milliseconds.
        params.put("startup", (result == null ? "" : result));
        params.put("timestamp", System.currentTimeMillis() + "");
        UserActLogCenter.onEvent(VelronoApplication.instance, "main_force_reg", params);
    }

    private void recordShowForceRegPage(){
        UserActLogCenter.onEvent(VelronoApplication.instance, "show_reg_page");
    }

    private void recordPhoneStatePermission() {
        boolean isGrant = PermissionManager.hasPermissions(VelronoApplication.instance, Manifest.permission.READ_PHONE_STATE);
        HashMap<String, String> params = new HashMap<>();
        // Logs "1" when READ_PHONE_STATE is granted and "0" otherwise.
        params.put("phone_per", isGrant ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "main_phone_state_per", params);
    }

    @Override
    public void addTabChangeListener(TabChangeListener listener) {
        // Duplicates, judged by equals, are ignored; after onDestroy both add and remove do
        // nothing.
        if (mTabChangeListeners != null) {
            if (!mTabChangeListeners.contains(listener)) {
                mTabChangeListeners.add(listener);
            }
        }
    }

    @Override
    public void removeTabChangeListener(TabChangeListener listener) {
        if (mTabChangeListeners != null) {
            mTabChangeListeners.remove(listener);
        }
    }

    @Override
    protected void initLocalComInfo() {
    }

    @Override
    protected void onDestroy() {
        // The receivers and the binding below are set up only in onCreateAfterVisible, which may
        // never have run, so each undo step catches its own exception and teardown goes on.
        if (null != mTabChangeListeners) {
            mTabChangeListeners.clear();
            mTabChangeListeners = null;
        }

        if (serviceReceiver != null) {
            try {
                unregisterReceiver(serviceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RefetchController.getInstance().destroy();
        EntranceMain.getInstance().onUnregister(this);

        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (VelronoApplication.taobaoCatalogs != null) {
            VelronoApplication.taobaoCatalogs.clear();
        }
        VelronoApplication.mainFlag = false;
        // Also resets the TYPE_RESOURCE preference to 0 through clearAppData, and clears the
        // static instance before the base class is destroyed.
        ThreadPoolManager.getInstance().shutDown();
        clearAppData();
        FLLocationHelper.cleanLocation();
        Foreground.get().destroy();
        mInstance = null;
        super.onDestroy();
    }

    private void clearAppData() {
        VelronoPerference.saveLong(context, "TYPE_RESOURCE", 0L);
    }

    @Override
    public boolean onSearchRequested() {
        // Opens search with no preset, and returns true to mark the request handled.
        SearchController.getInstance().goSearch(this, null);
        return true;
    }

    /**
     * These hooks are empty here; goHome is called for tab 0 and by finishActivity, and gotoPage
     * for tab 1.
     */
    public void updateTabbarImageOnly() {
    }

    public void gotoPage(int page) {
    }

    public void goHome() {

    }


    /**
     * Returns true when the intent selected a tab or opened a velrono-scheme URI. False lets
     * onCreateAfterVisible fall back to checkFromSplash.
     */
    protected boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean isSclockNotification = intent.getBooleanExtra("from_notification", false);
        // The notification extra only adds a log event, for type 1001, and processing goes on.
        if (isSclockNotification) {
            int type = intent.getIntExtra("notification_type", 0);

            if (type == 1001) {

                UserActLogCenter.onEvent(this, "sf-clock-show");

            }
        }

        int pos = intent.getIntExtra(EXTRA_TAB, -1);
        // Example: 0 calls goHome and 1 calls gotoPage(1); 2 or more does nothing but still
        // returns true. A missing extra gives -1 and falls through.
        if (pos >= 0) {
            if (pos == 0) {
                goHome();

            } else if (pos == 1) {
                gotoPage(1);
            }
            return true;
        }


        // 从最近任务列表启动时不再处理推送消息
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return false;
        }

        PullMessage targetMsg = (PullMessage) intent
                .getSerializableExtra("targetmsg");
        int targetid = intent.getIntExtra("targetid", -1);
        Serializable superTargetUrl = intent.getSerializableExtra("targeturl");

        // A push message click and a target-id click are logged in different ways; a target id
        // needs to be 0 or more and to come with a target url.
        if (targetMsg != null) {
            // 记录推送点击
            new AccessLogTask(this, 1001,
                    targetMsg.getType(), targetMsg.toString()).execute2();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", targetMsg.getType() + "");
            map.put("id", "");
            UserActLogCenter.onEvent(this,
                    "push_click", map);
        } else if (targetid >= 0 && superTargetUrl != null) {
            PushMoudleRecordUtil.recordPushMessageClick(this, targetid, (SuperfanActionBean) superTargetUrl);
        }

        // A target action wins over the intent data URI; only without it is a velrono-scheme URI
        // opened.
        if (superTargetUrl != null) {
            SuperfanActionBean ba = (SuperfanActionBean) superTargetUrl;
            // This branch returns false even after running the action, so onCreateAfterVisible
            // will also try checkFromSplash.
            Utils.doAction((BaseSherlockActivity) context, ba, "");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                if (IfanliUtils.isVelronoScheme(url)) {
                    Utils.openVelronoScheme(this, url);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Set once in initNetworkStats and never changed by the receiver. A connect broadcast after
     * starting offline therefore refreshes resources each time it arrives.
     */
    private int networkConnectStats;

    /**
     * Registers serviceReceiver, then takes a snapshot of the state. Wi-Fi is checked first, then
     * no connection, and any other connected state counts as G3_CONNECT.
     */
    protected void initNetworkStats() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BackgroundService.ACTION_NETWORK_CONNECT);
        filter.addAction(BackgroundService.ACTION_WIFI_CONNECT);
        filter.addAction(BackgroundService.ACTION_NETWORK_DISCONNECT);
        registerReceiver(serviceReceiver, filter);

        // 网络状态判断
        if (Utils.isWifiConnection(getApplicationContext())) {
            networkConnectStats = WIFI_CONNECT;
        } else if (!Utils.isNetworkConnected(getApplicationContext())) {
            networkConnectStats = NO_CONNECT;
        } else {
            networkConnectStats = G3_CONNECT;
        }
    }

    /**
     * Both callbacks do nothing; the bind in onCreateAfterVisible and the unbind in onDestroy are
     * the only uses of this connection.
     */
    protected ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals(BackgroundService.ACTION_NETWORK_DISCONNECT)) {
                // Shows a short toast every time a disconnect broadcast arrives.
                VelronoToast.makeText(getApplicationContext(), "亲，网络好像有点问题~",
                        0).show();

            } else if (action.equals(BackgroundService.ACTION_NETWORK_CONNECT)) {
                // Resources are refetched only when the activity started without a connection.
                if (networkConnectStats == NO_CONNECT) {
                    // 更新资源
                    GetResourceTask2 task = new GetResourceTask2(
                            getApplicationContext(), null);
                    task.execute2();
                }

            } else if (action.equals(BackgroundService.ACTION_WIFI_CONNECT)) {
                // Example: started offline, then Wi-Fi comes up. Both conditions hold, so the bind
                // broadcast is sent and resources are refetched as well.
                if (Utils.isWifiConnection(getApplicationContext())
                        && networkConnectStats != WIFI_CONNECT) {
                    //发送绑定应用广播请求
                    AbstractMainTabActivity.this
                            .sendBroadcast(new Intent(
                                    BindService.EXTRA_MONITOR_SEND_RECEIVER));
                }
                if (networkConnectStats == NO_CONNECT) {
                    // 更新资源
                    GetResourceTask2 task = new GetResourceTask2(
                            getApplicationContext(), null);
                    task.execute2();
                }
            }

        }
    };

    @Override
    public void finishActivity() {
        // Goes to the home tab instead of finishing the activity.
        goHome();
    }

    /**
     * 处理从闪屏跳转过来的动作
     * */
    protected boolean checkFromSplash(Intent intent) {
        // Runs an action stored under the splash controller's key with the HOME_SPLASH group, and
        // returns true only when such an action was present.
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        SuperfanActionBean action = (SuperfanActionBean) bundle
                .getSerializable(SplashController.KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY);
        if (action != null) {
            Utils.doAction(this, action, LcGroup.HOME_SPLASH);
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 48 comes from openStartUp, and any result clears isOpenStart. Only RESULT_OK
        // restores isOnResume, so other results keep interstitials disabled.
        if (requestCode == 48) {
            isOpenStart = false;
            switch (resultCode) {
            case Activity.RESULT_OK:

                Serializable result = data.getSerializableExtra("data");
                // A welcome page is tried only when the returned data is a LoginByPhoneNumBean.
                if (result instanceof LoginByPhoneNumBean) {
                    LoginByPhoneNumBean regBean = (LoginByPhoneNumBean) result;
                    tryToShowWelcome(regBean, VelronoApplication.userAuthdata);
                }

                isOnResume = true;
                break;
            }
        }
    }

    /**
     * Wraps the current auth data in a successful RegisterBean. The welcome page is set only when
     * it is non-empty, so an empty one leaves the bean's default.
     */
    private void tryToShowWelcome(LoginByPhoneNumBean result, UserOAuthData userData){
        RegisterBean registerBean = new RegisterBean();
        registerBean.setResult(userData);
        registerBean.setSuccess(true);

        registerBean.setShowWelcom(result.getShowWelcomePage());

        String welcomePage = result.getWelcomePage();
        if (!TextUtils.isEmpty(welcomePage)){
            registerBean.setWelcomPage(welcomePage);
        }
        Utils.showWelcomPage(this, registerBean);
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected IntentFilter getEventFilter() {
        // Adds the two event class names to the base filter, or to a new filter when the base
        // class returns none.
        IntentFilter filter = super.getEventFilter();
        if (null == filter) {
            filter = new IntentFilter();
        }
        filter.addAction(EmptyEvent.class.getName());
        filter.addAction(AbtestChangeEvent.class.getName());
        return filter;
    }

    @Override
    protected void onReceiveEvent(String action, BaseEvent event) {
        super.onReceiveEvent(action, event);
        // Both the action name and the runtime type must match before the event is cast and
        // forwarded.
        if (EmptyEvent.class.getName().equals(action)
                && event instanceof EmptyEvent) {
            onEventMainThread((EmptyEvent) event);
        } else if (AbtestChangeEvent.class.getName().equals(action)
                && event instanceof AbtestChangeEvent) {
            onEventMainThread((AbtestChangeEvent) event);
        }
    }

    public void onEventMainThread(EmptyEvent event) {
        switch (event.type) {
        // 242: app is ready
        case 242:
            // Mirrors onWindowFocusChanged, so setup starts once both focus and readiness are
            // present; other event types are ignored.
            VelronoApplication.isAppReady = true;
            if (mHasWindowFocus) {
                if (!mHasInit) {
                    onCreateAfterVisible();
                }
                onResumeAfterVisible();
            }
            break;
        default:
            break;
        }
    }

    public void onEventMainThread(AbtestChangeEvent event) {
        // 如果abtest发现了变化，则调用abteststChanged()
        abtestChanged();
    }

    protected abstract void abtestChanged();

    public abstract int getIndex();

    /** Whether showing this tab would change the page on screen. */
    public abstract boolean isChangeTab(TabEntry tabEntry);

    @Override
    public void onResume() {
        super.onResume();
        FLGlobalVariables.isInMainModule = true;

        // A missing or false start_from_main entry in DataCenter makes the A/B test manager go
        // back to its efficient point.
        Boolean startFromMainFlag = (Boolean) DataCenter.getInstance().retrieve("start_from_main");
        if (startFromMainFlag == null || !startFromMainFlag) {
            VelronoLog.d(TAG, "onRestart: backToEfficientPoint");
            AbTestManager.getsInstance().backToEfficientPoint();
        }

        // Shows a promotion deferred while the activity was not resumed; the flag is cleared after
        // the attempt, whether or not it showed.
        if (mCheckPromotionWhenResume) {
            tryToShowDelayedPromotion(this);
            mCheckPromotionWhenResume = false;
        }
    }

    @Override
    public void onCreateAfterVisible() {
        // Set first, so a focus change or ready event during this setup does not start it again.
        mHasInit = true;

        // Touches stay swallowed for 300 ms after setup begins.
        Utils.executeDelayTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                isTouchAble = true;
            }
        }, 300);

        Utils.recordAuthDataChange(this, "main");

        initNetworkStats();
        bindService(new Intent(this, BindService.class), connection,
                Context.BIND_AUTO_CREATE);

        refetchJDShopInfoSilent();

        MainSearchFootPrintCatchManager.getInstance().interceptCatch(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_SHOW_REFETCH_ORDER_WINDOW);
        filter.addAction(Const.ACTION_REFETCH_SHOP_INFO_SILENT);
        filter.addAction(Const.BACK_TO_FOREGROUND);
        filter.addAction(Const.BACK_TO_BACKGROUND);
        filter.addAction(Const.ACTION_CALL_THRID_APP);
        // mReceiver is registered before the launch intent is handled below; onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        //延时调用url_send
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Const.DELAY_URL_TRACKING_SEND));

        Intent intent = getIntent();

        // The splash action runs only when handleIntent returned false.
        if (!handleIntent(intent) ){
            checkFromSplash(intent);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Const.DELAY_ACTION));

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Const.PULL_OTHER_APP));
    }

    @Override
    public void onResumeAfterVisible() {
        // This only turns interstitials on; nothing here turns them off again.
        if (isOnResume) {
            isShowInterstitialEnabled = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the touch as consumed, so the view hierarchy never sees it.
        if (!isTouchAble) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Whatever the action, RefetchController.onReceiveMsg receives the intent too, after the
     * specific handling.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.BACK_TO_FOREGROUND.equals(action)) {
                AbstractMainTabActivity.this.onBackToForegroundFromGlobal();
                refetchJDShopInfoSilent();

                MainSearchFootPrintCatchManager.getInstance().interceptCatch(AbstractMainTabActivity.this);
            } else if (Const.BACK_TO_BACKGROUND.equals(action)) {
                AbstractMainTabActivity.this.onBackToBackgroundFromGlobal();

            } else if (Const.ACTION_REFETCH_SHOP_INFO_SILENT.equals(action)) {
                refetchJDShopInfoSilent();
            }

            RefetchController.onReceiveMsg(AbstractMainTabActivity.this, intent);
        }
    };

    /**
     * Empty hooks that mReceiver calls on the global foreground and background broadcasts;
     * subclasses may override them.
     */
    protected void  onBackToForegroundFromGlobal() {
    }

    protected void  onBackToBackgroundFromGlobal() {
    }


}
