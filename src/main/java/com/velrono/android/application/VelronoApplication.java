package com.velrono.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velrono.android.base.application.BaseApplication;
import com.velrono.android.base.general.system.AppDataCenter;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.IActivityLifeCycle;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.model.bean.ShopInfoBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.startup.Startup;
import com.velrono.android.module.startup.process.BeforeResourceParserStartupProcess;
import com.velrono.android.module.startup.process.HighPriorityStartupProcess;
import com.velrono.android.module.startup.process.ShopIconProcess;
import com.velrono.android.module.startup.process.ThirdPartyStartupProcess;
import com.velrono.android.module.warden.QuickSearchWarden;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application. It holds the process-wide state that screens and modules read
 * statically, and at start sets up: the screen metrics and the flavour's settings (in
 * BaseApplication.onCreate, through doOnCreateBefore), the list of open activities, the
 * activity manager, the scheme map, the app status, the startup processes and the background
 * service.
 */
public class VelronoApplication extends BaseApplication {

    static final String KEY_PRIVACY_ALLOWED = "user_has_allowed_privacy_agreement";

    /** The flavour's activity classes; set in doOnCreateBefore. */
    public static IGetActivityClass mIGetActivityClass;

    /** Configuration from the server (cached copy at start, refreshed by the launch). */
    public static ConfigResource configResource = new ConfigResource();
    /** The signed-in user's data; read from preferences at start. */
    public static UserOAuthData userAuthdata;
    /** The last update info from the server, null until it came. */
    public static NewUpdateInfoBean updateInfo;
    /** Starts activities and follows their lifecycle or result; set at start. */
    public static ActivityManager activityManager;

    /** Activity class name (with a suffix for variants) to its scheme path. */
    public static final Map<String, String> mSchemeActivityMap = new ConcurrentHashMap<>();
    /** Shop info by shop id, kept while the app is in front. */
    public static final Map<String, ShopInfoBean> shoptitleCatch = new ConcurrentHashMap<>();
    /** Search suggestion "magic" lists by index. */
    public static final Map<String, List<String>> mMagicHashMap = new ConcurrentHashMap<>();
    /** Ids of the shop items visited in this run, not yet saved to the visit history. */
    public static final List<String> tbidBuffer = new CopyOnWriteArrayList<>();
    /** Shop catalogues loaded for the main screen; cleared when it closes. */
    public static List<Object> taobaoCatalogs = new ArrayList<>();
    /** Open activities, oldest first. */
    public static final List<WeakReference<Activity>> listActivities =
            Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());

    /** True while the main tab screen exists. */
    public static boolean mainFlag = false;
    /** True once the start-up processes have run (EmptyEvent 242 tells the screens). */
    public static boolean isAppReady = false;
    /** True when the Weibo client is installed, so sharing there can work. */
    public static boolean isSinaSupported = false;
    /** Set when the launch's update settings request has finished (the splash waits for it). */
    public static boolean updateSettingsFinish = false;
    /** Set when the device certificate has finished loading (the splash waits for it). */
    public static boolean loadCertFinish = false;
    /** Set when the shop's pre-key could not be prepared. */
    public static boolean prepareKeyError = false;
    /** Server time minus device time, in seconds. */
    public static long serverNativeTimeDiff = 0;

    private static final List<IActivityLifeCycle> sLifeCycleListeners = new CopyOnWriteArrayList<>();

    public BackgroundService mBackgroundService;
    private ApplicationProxy mApplicationProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppStateManager.init(this);
        QuickSearchWarden.start(this);
        activityManager = new ActivityManager(this);
        isSinaSupported = isInstalled("com.sina.weibo");
        Const.initSchemeActivityMap();
        AppDataCenter.shareDataCenter().getAppStatus().init();

        mApplicationProxy = new ApplicationProxy(this);
        mApplicationProxy.init();

        mBackgroundService = new BackgroundService(this);
        mBackgroundService.start();
    }

    public ApplicationProxy getApplicationProxy() {
        return mApplicationProxy;
    }

    /** The splash screen hands the launch work (resources, promotions) to the background service. */
    public void launchFromSplash() {
        mBackgroundService.launchFromSplash();
    }

    public static long getServerNativeTimeDiff() {
        return serverNativeTimeDiff;
    }

    public static long getServerNativeTimeDiffMs() {
        return serverNativeTimeDiff * 1000L;
    }

    /** Lets the listener hear the lifecycle of every activity until it unregisters. */
    public static void registerListener(IActivityLifeCycle listener) {
        if (listener != null && !sLifeCycleListeners.contains(listener)) {
            sLifeCycleListeners.add(listener);
        }
    }

    public static void unRegisterListener(IActivityLifeCycle listener) {
        sLifeCycleListeners.remove(listener);
    }

    /**
     * An activity got a result (the platform gives no application-wide callback for this, so the
     * activities report it here); it goes to every registered listener.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        for (IActivityLifeCycle listener : sLifeCycleListeners) {
            listener.onActivityResult(requestCode, resultCode, data, activity);
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs the startup processes. Third-party SDKs start only once the user has agreed to the
     * privacy terms: at start when agreed before, otherwise when the agreement is given
     * (reinitWhenPrivacyAgree).
     */
    public static class ApplicationProxy {

        private final VelronoApplication mApplication;
        private boolean mThirdPartyStarted = false;

        ApplicationProxy(VelronoApplication application) {
            mApplication = application;
        }

        void init() {
            Startup startup = new Startup(mApplication);
            startup.add(new BeforeResourceParserStartupProcess(mApplication));
            startup.add(new ResourceCacheProcess());
            startup.add(new HighPriorityStartupProcess());
            startup.add(new ShopIconProcess());
            if (isPrivacyAllowed()) {
                startup.add(new ThirdPartyStartupProcess());
                mThirdPartyStarted = true;
            }
            startup.add(new AppReadyProcess());
            startup.start();
            if (mThirdPartyStarted) {
                loadCertificate();
            }
        }

        /** The user has just agreed to the privacy terms: start what waited for it. */
        public void reinitWhenPrivacyAgree() {
            if (mThirdPartyStarted) {
                return;
            }
            mThirdPartyStarted = true;
            Startup startup = new Startup(mApplication);
            startup.add(new ThirdPartyStartupProcess());
            startup.start();
            loadCertificate();
        }

        /**
         * Loads the device certificate (it identifies the device to the server, so only after
         * the privacy agreement); loadCertFinish tells the splash when that is done.
         */
        private void loadCertificate() {
            DeviceBiz.getInstance(mApplication).addCertLoadFinishedListener(new ITaskListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onException(int errorCode, String errorMsg) {
                }

                @Override
                public void onFinish() {
                    loadCertFinish = true;
                    DeviceBiz.getInstance(mApplication).removeCertLoadFinishedListener(this);
                }
            });
        }

        private boolean isPrivacyAllowed() {
            return VelronoPerference.getBoolean(mApplication, KEY_PRIVACY_ALLOWED, false);
        }
    }

    /** Parses the cached server configuration, so configResource holds it before any screen. */
    static class ResourceCacheProcess implements Startup.StartupProcess {
        @Override
        public boolean processOnMainThread() {
            return true;
        }

        @Override
        public void process(Context context) {
            LaunchManager.loadGetResouceCache(true);
        }
    }

    /** Runs after the other startup processes: the app is ready (the splash and main tabs wait for it). */
    static class AppReadyProcess implements Startup.StartupProcess {
        @Override
        public boolean processOnMainThread() {
            return false;
        }

        @Override
        public void process(Context context) {
            isAppReady = true;
            EventBusManager.getInstance().post(new EmptyEvent(242));
        }
    }

    /** Keeps listActivities and forwards activity events to the registered listeners. */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            listActivities.add(new WeakReference<>(activity));
            for (IActivityLifeCycle listener : sLifeCycleListeners) {
                listener.onCreate(savedInstanceState, activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (IActivityLifeCycle listener : sLifeCycleListeners) {
                listener.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (IActivityLifeCycle listener : sLifeCycleListeners) {
                listener.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (listActivities) {
                Iterator<WeakReference<Activity>> it = listActivities.iterator();
                while (it.hasNext()) {
                    Activity a = it.next().get();
                    if (a == null || a == activity) {
                        it.remove();
                    }
                }
            }
            for (IActivityLifeCycle listener : sLifeCycleListeners) {
                listener.onDestroy(activity);
            }
        }
    }
}
