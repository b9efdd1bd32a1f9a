/*
 * Coordinates app-wide background work for the lifetime of the application context. start()
 * creates the main-thread handler and registers local-broadcast, system, event-bus and
 * foreground/background receivers. Delay broadcasts become delayed messages on mSendDelayHandler,
 * whose callback runs the deferred jobs: the monitor broadcast, history and cache trimming,
 * switch-driven startup tasks and sequential ad image preloading. Promotion broadcasts read a
 * global promotion cache, refresh it through LaunchManager when stale, then run the promotion or
 * rebroadcast it to the matching page. A/B test change events refresh mapping rules and resources,
 * and static helpers finish tracked activities and end the process.
 */
package com.velrono.android.application;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velrono.android.basicarc.anchor.AnchorProductRecorder;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.LaunchOptimize;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.model.bean.event.AbtestChangeEvent;
import com.velrono.android.basicarc.model.bean.event.AbtestEvent;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.GetMappingRuleParam;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Foreground;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.UMengAnalyticsHelper;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.cache.CacheCleaner;
import com.velrono.android.module.promotion.PromotionProcessor;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;
import com.velrono.android.module.receiver.ConnectivityReceiver;
import com.velrono.android.module.receiver.DownloadCompleteReceiver;
import com.velrono.android.module.receiver.FrogroundBackgroundReceiver;
import com.velrono.android.module.receiver.PromotionReceiver;
import com.velrono.android.module.receiver.PushShowReceiver;
import com.velrono.android.module.receiver.ReceiverCallback;
import com.velrono.android.module.receiver.ScreenIssueReceiver;
import com.velrono.android.module.receiver.SystemTimeChangeReceiver;
import com.velrono.android.module.resource.model.provider.requestparam.GetResourceParam;
import com.velrono.android.module.service.BindService;
import com.velrono.android.module.service.WakeUpService;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Built once with a context and inert until start() runs, since mMainThreadHandler and
 * mLaunchManager are only assigned there and the receivers, handlers and ForegroundCallback all
 * depend on them.
 */
public class BackgroundService implements Foreground.Listener {

    public static final String TAG = BackgroundService.class.getSimpleName();

    /**
     * Debug builds use 6 000 ms and release builds 60 000 ms.
     */
    public static final long TIME_DELAY_NETWORK_CONNECT = VelronoConfig.isDebug ? 6 * 1000
            : 60 * 1000;
    /**
     * Debug builds use 60 000 ms and release builds 1 800 000 ms (30 × 60 × 1000).
     */
    public static final long TIME_MESSGAE_INTERVAL = VelronoConfig.isDebug ? 1 * 60 * 1000
            : 30 * 60 * 1000;

    public static final String ACTION_PULL_OPEN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.open";
    public static final String ACTION_PULL_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.login";
    public static final String ACTION_PULL_CLOSE = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.close";

    public static final String ACTION_NETWORK_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_connect";
    public static final String ACTION_WIFI_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".wifi_connect";
    public static final String ACTION_NETWORK_DISCONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_disconnect";

    public static final String EXTRA_PULLSERVICE_ONLY = "pull_service_only";

    public static final String TYPE_RESOURCE = "TYPE_RESOURCE";
    public static final String TYPE_INTERFACE_ACTLOG = "TYPE_INTERFACE_ACTLOG";

    public static final String ACTION_START_US_GET = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.unlock.data.start";

    public static final int TASK_DELAY_10 = 10;
    public static final int TASK_DELAY_15 = 15;
    public static final int TASK_DELAY_20 = 20;

    public static final int TYPE_DOWNLOAD_FORCE_UPDATE = 1;
    public static final int TYPE_DOWNLOAD_NORMAL_UPDATE = 2;
    public static final int TYPE_DOWNLOAD_PROGRESS = 3;
    public static final int TYPE_DOWNLOAD_INSTALL = 4;

    public static final int TYPE_NEWS_ALERT = 5;

    public static final String ACTION_DO_PROMOTION = VelronoConfig.VELRONO_PACKAGE_NAME
            + "action.do.promotion";

    public static final String ACTION_PULL_TYPE_MESSGAE_ALARM = "pull_type_msg_alarm";
    public static final String ACTION_PULL_TYPE_ALARM_SHOW = "pull_type_alarm_show";
    public static final String ACTION_PULL_FORBIDEEN_START_TIME = "pull_forbidden_start_time";
    public static final String ACTION_PULL_FORBIDEEN_END_TIME = "pull_forbidden_end_time";

    /**
     * Read by killVelronoProgress when its posted task runs, so a true value at that moment
     * cancels the kill; ForegroundCallback clears it on background and quit broadcasts.
     */
    public static boolean mBeForGround = false;
    private Foreground.Binding mListenerBinding;

    /**
     * Public and non-final, so 7200 is only the starting value and other code may change it at
     * runtime.
     */
    public static int UPDATE_RESOURCE_INTERVAL = 2 * 3600; // 每2小时更新一次,单位s

    public static final String TYPE_QUIT_FIX = "fix";
    public static final String TYPE_QUIT_IFANLI = "ifanli";

    /**
     * Used for every registration and broadcast here, and read directly by ForegroundCallback for
     * logging and killing the process.
     */
    Context mContext;

    /**
     * Null until start() runs; updateOnAbtestChanged checks for that, while ForegroundCallback and
     * launchFromSplash use it unchecked.
     */
    LaunchManager mLaunchManager;

    private PushShowReceiver mTimeShowReceiver = new PushShowReceiver();
    private ScreenIssueReceiver mScreenReceiver = new ScreenIssueReceiver();

    /**
     * The what codes of mSendDelayHandler; only MSG_AD_HANDLE is ever cancelled, so repeated delay
     * broadcasts queue the other jobs more than once.
     */
    private static final int MSG_SEND_DATA = 0;
    private static final int MSG_DELAY_ACTION = 1;
    @Deprecated
    private static final int MSG_FM_INIT = 2;
    private static final int MSG_AD_HANDLE = 3;
    private static final int MSG_PULL_APP = 4;

    /**
     * Handler(Callback) binds to the looper of the thread that builds this object, so
     * BackgroundService must be constructed on a looper thread, normally the main one.
     */
    protected Handler mSendDelayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DATA:
                    // The action of this broadcast is the BindService.EXTRA_MONITOR_SEND_RECEIVER
                    // constant, sent 10 s after a DELAY_URL_TRACKING_SEND broadcast.
                    mContext.sendBroadcast(new Intent(
                            BindService.EXTRA_MONITOR_SEND_RECEIVER));
                    break;

                case MSG_DELAY_ACTION:
                    AnchorProductRecorder.delete();
                    VelronoPerference.removeOvermuchHistories(
                            mContext, 20);
                    // 2592000 s is 30 × 86400, so cache entries older than 30 days before now are
                    // cleared.
                    CacheCleaner.clearBeforeExpiredTime(VelronoUtils
                            .getCurrentTimeSeconds() - 2592000);
                    break;

                // Still handled although deprecated, because a DELAY_FM_INIT broadcast leads here
                // through launchFmDelay.
                case MSG_FM_INIT:
                    // 根据开关决定是否初始化同盾
                    if (VelronoApplication.configResource.getSwitchs().getZenbeDex() == 1) {
                        VelronoLog.d(TAG, "handleMessage: open zenbedex");
                        LaunchOptimize.runAfterMainVisible(mContext);
                    } else {
                        VelronoLog.d(TAG, "handleMessage: do not open zenbedex");
                    }
                    break;

                case MSG_AD_HANDLE:
                    // Unchecked cast; msg.obj is only set by preloadBannerImages, which passes a
                    // non-null list.
                    handleAdData((List<AdFrame>) msg.obj);
                    break;

                case MSG_PULL_APP:
                    // The flag is written on both branches, so it always reflects the switch value
                    // read when this message ran.
                    if (VelronoApplication.configResource.getSwitchs().getOpenPoa() == 1) {
                        VelronoLog.d(TAG, "handleMessage: pull tencent news");
                        WakeUpService.recordPullTencentNewsFlag(mContext, true);
                        WakeUpService.startTXPush(mContext);
                    } else {
                        WakeUpService.recordPullTencentNewsFlag(mContext, false);
                        VelronoLog.d(TAG, "handleMessage: do not pull tencent news");
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here.
            return false;
        }
    });

    /**
     * Registered through LocalBroadcastManager, so only in-process senders reach it; each action
     * only schedules a delayed handler message, so the work runs later on the handler thread.
     */
    protected BroadcastReceiver mDelayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Const.DELAY_URL_TRACKING_SEND)) {
                monitorDataSendDelay();
            } else if (action.equals(Const.DELAY_FM_INIT)) {
                launchFmDelay();
            } else if (action.equals(Const.DELAY_ACTION)) {
                launchDelayAction();
            } else if (action.equals(Const.PULL_OTHER_APP)) {
                pullOtherAppDelay();
            }
        }
    };

    private ConnectivityReceiver mConnectionReceiver = new ConnectivityReceiver(
            new ReceiverCallback() {

                @Override
                public void onReceive(Context context, Intent intent) {

                }
            });

    /**
     * Package-private because ForegroundCallback reads and sets its status; the callback holds a
     * reference back to this service.
     */
    FrogroundBackgroundReceiver mForbackReceiver = new FrogroundBackgroundReceiver(
            new ForegroundCallback(this));

    // 系统时间修改广播
    private SystemTimeChangeReceiver mSystemTimeReceiver = new SystemTimeChangeReceiver(
            null);

    private DownloadCompleteReceiver mDownloadCompleteReceiver = new DownloadCompleteReceiver(
            new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            });

    private PromotionReceiver mPromotionReceiver = new PromotionReceiver(
            new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // pos picks the promotion slot; a missing block extra defaults to 0, which
                    // later means the promotion runs directly instead of being rebroadcast.
                    String pos = intent.getStringExtra("pos");
                    int block = intent.getIntExtra("block", 0);
                    PromotionBean promotion = PromotionStruct
                            .getPromotionFromGlobalCache(pos);
                    // A pos with no cache entry is ignored completely; no refresh is requested for
                    // it.
                    if (promotion == null) {
                        return;
                    }
                    // A stale entry is always refreshed and reported; a fresh entry is reported
                    // only when isAvailable2() holds, otherwise nothing happens.
                    if (promotion.isNeedToRefresh()) {
                        // cache需要重新获取
                        doUpdateGlobalCache(pos, block);
                    } else {
                        // cache已经存在而且有效
                        if (promotion.isAvailable2()) {
                            notifyUi(promotion);
                        }
                    }
                }

                // Requests the promotion for pos, stores the result in the global cache, then
                // reads it back so the UI sees the same cached bean other readers will.
                private void doUpdateGlobalCache(final String pos,
                                                 final int block) {
                    mLaunchManager.requestPromotion(pos,
                            new AbstractController.IAdapter<PromotionStruct>() {
                                @Override
                                public void requestStart() {

                                }

                                @Override
                                public void requestSuccess(
                                        PromotionStruct promotionStruct) {
                                    PromotionStruct.updateGlobalCache(
                                            promotionStruct, pos);
                                    PromotionBean promotionBean = PromotionStruct.getPromotionFromGlobalCache(pos);
                                    // The response may hold nothing for this pos, so an empty
                                    // PromotionBean(pos, block) is sent to keep the waiting page
                                    // answered.
                                    if (promotionBean == null) {
                                        promotionBean = new PromotionBean(pos, block);
                                    }
                                    notifyUi(promotionBean);
                                }

                                @Override
                                public void requestError(int errorCode,
                                                         String errorMsg) {
                                    // On failure the page still gets a reply, an empty bean
                                    // carrying only pos and block.
                                    PromotionBean promotion = new PromotionBean(
                                            pos, block);
                                    notifyUi(promotion);
                                }

                                @Override
                                public void requestEnd() {

                                }
                            });
                }

                // Block 0 means the promotion runs in-process; any other block is broadcast to the
                // page named by pos, e.g. pos "Login" with block 1 sends ACTION_PROMOTION_LOGIN
                // with the bean in "data".
                private void notifyUi(final PromotionBean promotion) {
                    if (promotion == null) {
                        return;
                    }
                    if (promotion.getBlock() == 0) {
                        // Runs on the main thread after 1000 ms; mMainThreadHandler must exist,
                        // which holds because start() creates it before registering this receiver.
                        mMainThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PromotionProcessor.doPromotion(mContext,
                                        promotion);
                            }
                        }, 1000);
                        return;
                    }
                    String pos = promotion.getPos();
                    if (TextUtils.isEmpty(pos)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data",
                            promotion);
                    // Matching ignores case; a pos outside these six names sends nothing.
                    if (pos.equalsIgnoreCase("register")) {
                        intent.setAction(Const.ACTION_PROMOTION_REG);
                        mContext.sendBroadcast(intent);
                    } else if (pos.equalsIgnoreCase("login")) {
                        intent.setAction(Const.ACTION_PROMOTION_LOGIN);
                        mContext.sendBroadcast(intent);
                    } else if (pos.equalsIgnoreCase("account")) {
                        intent.setAction(Const.ACTION_PROMOTION_ACCOUNT);
                        mContext.sendBroadcast(intent);
                    } else if (pos.equalsIgnoreCase("super")) {
                        intent.setAction(Const.ACTION_PROMOTION_SUPER);
                        mContext.sendBroadcast(intent);
                    } else if (pos.equalsIgnoreCase("nine")) {
                        intent.setAction(Const.ACTION_PROMOTION_NINE);
                        mContext.sendBroadcast(intent);
                    } else if (pos.equalsIgnoreCase("mainsearch")) {
                        intent.setAction(Const.ACTION_PROMOTION_MAINSEARCH);
                        mContext.sendBroadcast(intent);
                    }
                }
            });

    /**
     * Assigned first in start(), before any receiver that posts to it is registered.
     */
    Handler mMainThreadHandler;

    public BackgroundService(Context context) {
        mContext = context;
    }

    public void start() {
        // Created before any registration because notifyUi and ForegroundCallback post to it from
        // receiver callbacks.
        mMainThreadHandler = new Handler(mContext.getMainLooper());
        IntentFilter dintentFilter = new IntentFilter();
        dintentFilter.addAction(Const.DELAY_URL_TRACKING_SEND);
        dintentFilter.addAction(Const.DELAY_FM_INIT);
        dintentFilter.addAction(Const.DELAY_ACTION);
        dintentFilter.addAction(Const.PULL_OTHER_APP);
        // Local registration; the other receivers below use the context and can receive system
        // broadcasts.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mDelayReceiver, dintentFilter);

        IntentFilter connFilter = new IntentFilter();
        connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mConnectionReceiver, connFilter);

        // Registered before mLaunchManager exists, so an A/B change event arriving in between is
        // dropped by the null check in updateOnAbtestChanged.
        registerEventReceiver();

        mLaunchManager = new LaunchManager(mContext);
        IntentFilter intentFilter = new IntentFilter(
                ACTION_PULL_TYPE_ALARM_SHOW);
        intentFilter.addAction(Const.ACTION_ALARM_SHOW);
        intentFilter.addAction(Const.ACTION_ALARM_SF_SHOW);
        mContext.registerReceiver(mTimeShowReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenReceiver, screenFilter);

        // 下载完成监控
        IntentFilter downloadCompleteFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(mDownloadCompleteReceiver,
                downloadCompleteFilter);

        IntentFilter promotionFilter = new IntentFilter(ACTION_DO_PROMOTION);
        mContext.registerReceiver(mPromotionReceiver, promotionFilter);

        IntentFilter timeChangeFilter = new IntentFilter();
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(mSystemTimeReceiver, timeChangeFilter);

        registUIReceiver();

        // The binding is kept so this listener stays attached to Foreground for onBecameForeground
        // and onBecameBackground.
        mListenerBinding = Foreground.get().addListener(this);

        Looper.myQueue().addIdleHandler(new NotUrgentIdleHandler());
    }

    private class NotUrgentIdleHandler implements MessageQueue.IdleHandler {
        @Override
        public boolean queueIdle() {
            return false;
        }
    }

    private void launchDelayAction() {
        // Each of these four helpers only delays its job; the delays are 5 s, 5 s, 3 s and 10 s.
        mSendDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_ACTION, 5000);
    }

    private void pullOtherAppDelay() {
        mSendDelayHandler.sendEmptyMessageDelayed(MSG_PULL_APP, 5000);
    }

    private void launchFmDelay() {
        mSendDelayHandler.sendEmptyMessageDelayed(MSG_FM_INIT, 3000);
    }

    private void monitorDataSendDelay() {
        mSendDelayHandler.sendEmptyMessageDelayed(MSG_SEND_DATA, 10000);
    }

    /**
     * Removing any pending MSG_AD_HANDLE means only the latest list is preloaded: two calls 5 s
     * apart preload only the second list, 12 s after that second call.
     */
    public void preloadBannerImages(List<AdFrame> data) {
        if (data == null) {
            return;
        }
        mSendDelayHandler.removeMessages(MSG_AD_HANDLE);
        int DELAY_AD_HANDLE = 12 * 1000;
        Message msg = mSendDelayHandler.obtainMessage();
        if (msg == null) {
            msg = new Message();
        }
        msg.what = MSG_AD_HANDLE;
        msg.obj = data;
        BackgroundService.this.mSendDelayHandler.sendMessageDelayed(msg,
                DELAY_AD_HANDLE);
    }

    /**
     * Logs a "bg_launch" event whose "type" is the launch mode as text, "1" from the main-flag
     * path of ForegroundCallback and "0" otherwise.
     */
    final void recordLaunch(int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        UserActLogCenter.onEvent(mContext, "bg_launch", map);
    }

    /**
     * Logs "bg_quit" with the given quit type, e.g. TYPE_QUIT_IFANLI.
     */
    final void recordQuit(String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        UserActLogCenter.onEvent(mContext, "bg_quit", map);
    }

    /**
     * Reports the kill to the analytics helper first, then posts the real kill to the main looper
     * so it runs after main-thread work already queued, with mBeForGround checked only then.
     */
    public static void killProcess(Context context) {
        UMengAnalyticsHelper.onKillProcess(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                killVelronoProgress();
            }
        });
    }

    /**
     * 完全退出
     */
    private static void killVelronoProgress() {
        if (mBeForGround) {
            // 应用重新回到前台不作杀进程操作。
            return;
        }
        VelronoLog.d(TAG, "killVelronoProgress: ");
        // Activities are finished before the process ends, so their finish() calls are issued
        // while the process is still running.
        finishAllActivities();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 关闭所有打开的activity
    static void finishAllActivities() {
        try {
            ListIterator<WeakReference<Activity>> it = VelronoApplication.listActivities
                    .listIterator(VelronoApplication.listActivities.size());
            while (it.hasPrevious()) {
                WeakReference<Activity> a = it.previous();
                if (a != null) {
                    Activity activity = a.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            VelronoLog.e("Velrono", e.toString());
        }

    }

    /**
     * Called from mEventReceiver with an event already checked to be an AbtestChangeEvent.
     */
    public void onHandleAbtestChanged(AbtestChangeEvent event) {
        updateOnAbtestChanged(event);
    }

    /**
     * Each step compares the current A/B value for an endpoint with the one its last request used,
     * treating null as blank, and refreshes only when they differ.
     */
    private void updateOnAbtestChanged(AbtestChangeEvent event) {
        if (mLaunchManager == null) {
            return;
        }
        // Nothing is refreshed unless VelronoApplication.mainFlag is set.
        if (!VelronoApplication.mainFlag) {
            return;
        }
        // abtest变化的时候更新映射规则
        if (!AbTestManager.getsInstance()
                .getAbtest("http://api.stpetrol.com/app/v1/protocol/ifanlimapping.htm")
                .equals(Utils.nullToBlank(GetMappingRuleParam.lastAbtest))) {
            mLaunchManager.updateMappingRules();
        }

        // Changes caused by this registration endpoint stop here, so the mapping rules may refresh
        // but resources do not.
        if ("http://dolssgg.shdifantec.cn/passport/ssgg/srvUpdateReg.htm".equals(event.getApi())) {
            // 认证注册接口引起的变化不更新资源
            return;
        }
        if (!AbTestManager.getsInstance()
                .getAbtest("http://dolssgg.shdifantec.cn/gateway/public/ssgg/resrc.htm")
                .equals(Utils.nullToBlank(GetResourceParam.lastAbtest))) {
            mLaunchManager.updateDataResource(false);
        }

    }

    /**
     * 通过闪屏页面进行处理
     */
    public void launchFromSplash() {
        // Setting the status to foreground first makes ForegroundCallback skip a following
        // BACK_TO_FORGROUND broadcast, so launch runs only once, with mode 0.
        mForbackReceiver.setStatus(FrogroundBackgroundReceiver.STATUS_FOREGROUND);
        UserActLogCenter.onEvent(mContext, "bg_notify_splash");
        mLaunchManager.launch(0);
    }

    /**
     * Event-bus actions are event class names; EmptyEvent and AbtestEvent are subscribed but
     * ignored by mEventReceiver.
     */
    private void registerEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EmptyEvent.class.getName());
        intentFilter.addAction(AbtestEvent.class.getName());
        intentFilter.addAction(AbtestChangeEvent.class.getName());
        EventBusManager.getInstance().register(mContext, mEventReceiver,
                intentFilter);
    }

    private BroadcastReceiver mEventReceiver = new BaseBroadCastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The instanceof check below also rejects a missing or mismatched "extra_event" value,
            // since null is never an instance.
            Serializable event = intent
                    .getSerializableExtra("extra_event");
            if (AbtestChangeEvent.class.getName().equals(action)) {
                if (event instanceof AbtestChangeEvent) {
                    onHandleAbtestChanged((AbtestChangeEvent) event);
                }
            }
        }
    };

    /**
     * mForbackReceiver forwards these three actions to ForegroundCallback, which applies the state
     * changes.
     */
    private void registUIReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.BACK_TO_FORGROUND);
        intentFilter.addAction(Const.BACK_TO_BACKGROUND);
        intentFilter.addAction(Const.ACTIVITY_QUIT);
        mContext.registerReceiver(mForbackReceiver, intentFilter);
    }

    /**
     * Stores the current time in seconds under the given key, e.g. TYPE_RESOURCE.
     */
    public static void saveUpdateTime(Context context, String type) {
        VelronoPerference.saveLong(context, type,
                VelronoUtils.getCurrentTimeSeconds());
    }

    /**
     * Called when the application has become visible.
     */
    @Override
    public void onBecameForeground() {
        VelronoLog.e("fjb", "onBecameForeground");
    }

    /**
     * Called when the application has become invisible.
     */
    @Override
    public void onBecameBackground() {
        VelronoLog.e("fjb", "onBecameBackground");
        // Leaving the foreground empties the shoptitleCatch cache held by VelronoApplication.
        VelronoApplication.shoptitleCatch.clear();
    }

    // 预下载广告图片.
    private void handleAdData(List<AdFrame> frames) {
        if (frames == null) {
            return;
        }
        Iterator<AdFrame> iter = frames.iterator();
        recursionDownloadBannerImg(iter);
    }

    // 利用递归回调，保证图片下载顺序执行.
    private void recursionDownloadBannerImg(final Iterator<AdFrame> iter) {
        if (iter.hasNext()) {
            final AdFrame frame = iter.next();
            // Null frames and frames without a main image are skipped by recursing at once, so a
            // long run of them deepens the call stack.
            if (frame == null) {
                recursionDownloadBannerImg(iter);
                return;
            }
            ImageBean imgBean = frame.getMainImg();
            if (imgBean == null) {
                recursionDownloadBannerImg(iter);
                return;
            }

            VelronoImageBuilder imgBuilder = new VelronoImageBuilder(mContext, null);
            imgBuilder.setPriority(VelronoImageBuilder.PRIORITY_LOW);
            // Finish and fail both advance the shared iterator, so one failed image does not stop
            // the rest; the chain continues only when one of them is called.
            imgBuilder.setPropertyListener(new Loader.IDisplayImgEvent() {

                @Override
                public void loadStart(String path, ImageData data) {

                }

                @Override
                public void loadFinish(String path, ImageData data) {
                    recursionDownloadBannerImg(iter);
                }

                @Override
                public void loadFail(String path, ImageData data) {
                    recursionDownloadBannerImg(iter);
                }
            });

            String url = imgBean.getUrl();
            imgBuilder.build().downloadImage(url, 3);
        }

    }
}
