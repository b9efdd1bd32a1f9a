/*
 * Tracks whether the app is in the foreground through an ApplicationUILifecycle callback set and a
 * receiver for the close-system-dialogs broadcast, which init must register before anything else
 * happens. Lifecycle events keep a stack of live activities, move mAppState between opened and
 * closed, stamp the foreground and background times, and call the weakly held
 * AppStateChangeCallback list and an optional AppStatusLogger. The same events go to
 * AppRunningInfoStatus, which updates the launch source, the foreground flag and scene
 * notifications. Launch source detection runs in dealLaunch, first from onActivityCreated and
 * otherwise on UI start.
 */
package com.velrono.android.base.general.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.base.application.ApplicationCompat;
import com.velrono.android.base.application.ApplicationUILifecycle;
import com.velrono.android.base.application.BaseApplication;
import com.velrono.android.base.application.FLActivityLifecycleCallbacks;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.base.receiver.BaseReceiver;
import com.velrono.android.base.receiver.BaseReceiverCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AppStatus {
    private static final String TAG = "AppStatus";
    private static final int STATE_APP_NONE = 0;
    private static final int STATE_APP_OPENED = 1;
    private static final int STATE_APP_CLOSED = 2;

    private long mLaunhTime = -1;
    private String mRunningStaus;
    /**
     * Wall-clock millis of the last opened and closed transitions; before any transition, the
     * logger and hasChangeDateTime see the -1 and -2 starting values.
     */
    private long mBeForegroundTime = -1;
    private long mBeBackgroundTime = -2;
    private String mVersion;
    private String mSRC;
    /**
     * A plain ArrayList without locking, read by index against a size taken before each loop;
     * cleared weak references stay in the list and are skipped.
     */
    private ArrayList<WeakReference<AppStateChangeCallback>> mCallbackList = new ArrayList<>();

    private boolean mColdStarting = false;
    /**
     * The last activity that started; it is not cleared on stop, so it may refer to a stopped
     * activity until that activity is collected.
     */
    private WeakReference<Activity> mCurrentTopActivity = null;

    /**
     * Strong references ordered from oldest to newest start; an activity stays here until
     * onActivityDestroyed removes it.
     */
    private final List<Activity> mStackedActivities = new ArrayList<>();

    /**
     * STATE_APP_NONE only before the first UI start; after that it moves between opened and
     * closed.
     */
    private int mAppState = STATE_APP_NONE;

    private volatile boolean mHasInit = false;

    /**
     * True when the last dealLaunch call came from onActivityCreated, which lets the UI-start call
     * that follows skip a second detection.
     */
    private boolean mDealOnCreate = false;

    @Deprecated
    private AppStatusLogger mAppStatusLogger = null;

    AppStatus() {

    }

    public static AppStatus defaultStatusObj() {
        return AppDataCenter.shareDataCenter().getAppStatus();
    }

    /**
     * Reacts only to close-system-dialogs broadcasts whose reason extra is exactly "homekey".
     * Callbacks learn the foreground state before runBackToBackground changes it.
     */
    private BaseReceiver mHomeReceiver = new BaseReceiver(new BaseReceiverCallback() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    int size = mCallbackList.size();
                    for (int i = 0; i < size; i++) {
                        AppStateChangeCallback callback = mCallbackList.get(i).get();
                        if (callback != null) {
                            callback.backByHomeKey(isInForeground());
                        }
                    }
                    runBackToBackground();
                }
            }
        }
    });

    /**
     * Registers the receiver and lifecycle callbacks on BaseApplication.instance; later calls
     * return early once mHasInit is set.
     */
    public void init() {
        if (mHasInit) {
            return;
        }
        Application app = BaseApplication.instance;
        app.registerReceiver(mHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ApplicationCompat.registerActivityLifecycleCallbacks(app, mCallbacks);
        mHasInit = true;
    }

    public long getLaunhTime() {
        return mLaunhTime;
    }

    public void setLaunhTime(long mLaunhTime) {
        this.mLaunhTime = mLaunhTime;
    }

    public String getRunningStaus() {
        return mRunningStaus;
    }

    public void setRunningStaus(String mRunningStaus) {
        this.mRunningStaus = mRunningStaus;
    }

    public void setBeForegroundTime(long mBeForegroundTime) {
        this.mBeForegroundTime = mBeForegroundTime;
    }

    public void setBeBackgroundTime(long mBeBackgroundTime) {
        this.mBeBackgroundTime = mBeBackgroundTime;
    }

    public long getBeBackgroundTime() {
        return mBeBackgroundTime;
    }

    public long getForegroundTime() {
        return mBeForegroundTime;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getSRC() {
        return mSRC;
    }

    public void registerAppStateChangeCallback(AppStateChangeCallback callback) {
        // The identity-based duplicate check keeps one entry per live instance.
        if (indexOf(callback) == -1) {
            mCallbackList.add(new WeakReference<>(callback));
        }
    }

    public void setAppStatusLogger(AppStatusLogger appStatusLogger) {
        this.mAppStatusLogger = appStatusLogger;
    }

    /**
     * Searches live entries by identity and returns -1 when the instance is absent or its
     * reference was cleared.
     */
    private int indexOf(AppStateChangeCallback callback) {
        if (mCallbackList == null) {
            return -1;
        }
        int size = mCallbackList.size();
        for (int i = 0; i < size; i++) {
            AppStateChangeCallback cb = mCallbackList.get(i).get();
            if (cb != null && cb == callback) {
                return i;
            }
        }
        return -1;
    }

    public void unRegisterAppStateChangeCallback(AppStateChangeCallback callback) {
        int index = indexOf(callback);
        if (index != -1) {
            mCallbackList.remove(index);
        }
    }

    /**
     * 从前台切到后台
     */
    private void runBackToBackground() {
        // This also returns while mAppState is still STATE_APP_NONE. It means a home-key broadcast
        // followed by the last UI stop calls backToBackground only once.
        if (!isInForeground()) {
            // 已经在后台就不需要进来了
            return;
        }
        VelronoLog.d(TAG, "runBackToBackground: ");
        long time = System.currentTimeMillis();
        if (mAppState == STATE_APP_CLOSED) {
            if (mAppStatusLogger != null) {
                mAppStatusLogger.recordAppCloseAgain(mBeForegroundTime, mBeBackgroundTime, time, hashCode());
            }
        } else {
            mAppState = STATE_APP_CLOSED;
            if (mAppStatusLogger != null) {
                mAppStatusLogger.recordAppClose(mBeForegroundTime, mBeBackgroundTime, time, hashCode());
            }
        }
        // Stored after the logger has read the previous background time, so the logger gets the
        // old value next to the new time.
        setBeBackgroundTime(time);
        int size = mCallbackList.size();
        for (int i = 0; i < size; i++) {
            AppStateChangeCallback callback = mCallbackList.get(i).get();
            if (callback != null) {
                callback.backToBackground();
            }
        }
    }

    /**
     * 从后台回到前台
     */
    private void runBackToForeground(boolean fromBackground) {
        // Unlike the background path there is no guard: a start while already opened is logged
        // through recordAppOpenAgain and still notifies the callbacks.
        long time = System.currentTimeMillis();
        if (mAppState == STATE_APP_OPENED) {
            if (mAppStatusLogger != null) {
                mAppStatusLogger.recordAppOpenAgain(time, hashCode());
            }
        } else {
            mAppState = STATE_APP_OPENED;
            if (mAppStatusLogger != null) {
                mAppStatusLogger.recordAppOpen(time, hashCode());
            }
        }
        VelronoLog.d(TAG, "runBackToForeground: ");
        setBeForegroundTime(time);
        int size = mCallbackList.size();
        for (int i = 0; i < size; i++) {
            AppStateChangeCallback callback = mCallbackList.get(i).get();
            if (callback != null) {
                // Callbacks get true when mHasStoped was false, meaning no UI stop since the last
                // UI start or destroy, as on a first launch.
                callback.backToForeground(!fromBackground);
            }
        }
    }

    /**
     * Moving an existing entry to the end keeps one entry per activity, with the most recently
     * started last.
     */
    private void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mStackedActivities.remove(activity);
        mStackedActivities.add(activity);
    }

    private void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mStackedActivities.remove(activity);
    }

    private boolean isInForeground() {
        return mAppState == STATE_APP_OPENED;
    }

    /**
     * @return - true 修改过时间 false则没有
     */
    public boolean hasChangeDateTime(long currentTime) {
        // Example: foreground at 1000 ms and a clock that later reads 500 gives true. Before any
        // foreground, the -1 start value makes any non-negative time false.
        return currentTime < mBeForegroundTime;
    }

    public boolean isColdStarting() {
        return mColdStarting;
    }

    public void setColdStarting(boolean coldStarting) {
        this.mColdStarting = coldStarting;
    }

    public Activity getTopActivity() {
        return mCurrentTopActivity == null ? null : mCurrentTopActivity.get();
    }

    /**
     * Scans from the newest entry and skips finishing activities, and also destroyed ones on API
     * 17 and above where isDestroyed exists; returns null if none qualify.
     */
    public Activity getTopActiveActivity() {
        Activity res = null;
        for (int i = mStackedActivities.size() - 1; i >= 0; i--) {
            final Activity tmp = mStackedActivities.get(i);
            if (!tmp.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && tmp.isDestroyed())) {
                res = tmp;
                break;
            }
        }
        return res;
    }

    /**
     * Index 0 is the most recently started activity. With three entries, index 3 maps to -1 and
     * returns null; a negative index maps past the end of the list, so it must not be passed.
     */
    public Activity getActivityByIndex(int index) {
        int realIndex = mStackedActivities.size() - 1 - index;
        if (realIndex < 0 ) {
            return null;
        }
        return mStackedActivities.get(realIndex);
    }

    private FLActivityLifecycleCallbacks mCallbacks = new ApplicationUILifecycle() {

        // Records whether a UI stop happened since the last UI start or UI destroy.
        private boolean mHasStoped = false;

        @Override
        public void onApplicationUIStarted(Activity activity) {
            // For a sub-scene container, the ignore flag is set now and cleared by a Runnable
            // posted to this thread's Looper, so it covers only the work that runs before that
            // message is handled.
            if (activity instanceof SubSceneContainer) {
                SubSceneContainer subSceneContainer = (SubSceneContainer) activity;
                if (subSceneContainer.hasSubScenes()) {
                    subSceneContainer.setIgnoreOnSceneEnter(true);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((SubSceneContainer) activity).setIgnoreOnSceneEnter(false);
                        }
                    });
                }
            }
            // Order matters: dealLaunch may call resetLaunchSource, which needs mSource and the
            // background timestamp before onAppStateChanged(false) clears mSource. The snapshot
            // then carries the new launch source.
            dealLaunch(false, activity);
            AppRunningInfoStatus.defaultStatusObj().onAppStateChanged(false);
            // mHasStoped is read before it is reset, so the callbacks learn whether a stop came
            // before this start.
            runBackToForeground(mHasStoped);
            mHasStoped = false;

        }

        @Override
        public void onActivityStarted(Activity activity) {
            pushActivity(activity);
            // 启动一个就算进入
            if (getActivityStartCounter() > 0) {
                AppRunningInfoStatus.defaultStatusObj().onSceneEnter(activity);
            }
            mCurrentTopActivity = new WeakReference<Activity>(activity);
            super.onActivityStarted(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 如果执行此行代码，意味着当前要退出的activity不是最后一个activity，消失一个算退出，但是并没有切后台
            if (getActivityStartCounter() - 1 > 0) {
                AppRunningInfoStatus.defaultStatusObj().onSceneExit(activity);
            }
            super.onActivityStopped(activity);
        }

        @Override
        public void onApplicationUIStopped(Activity activity) {
            // Set first, so the next UI start is reported as a return after a stop.
            mHasStoped = true;
            if (activity instanceof SubSceneContainer) {
                SubSceneContainer subSceneContainer = (SubSceneContainer) activity;
                if (subSceneContainer.hasSubScenes()) {
                    subSceneContainer.setIgnoreOnSceneExit(true);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((SubSceneContainer) activity).setIgnoreOnSceneExit(false);
                        }
                    });
                }
            }
            // Stores the background timestamp in AppRunningInfoStatus even when goOutApp skips the
            // steps below.
            AppRunningInfoStatus.defaultStatusObj().onAppStateChanged(true);

            // When BaseApplication.goOutApp is true, neither lastActivityHide nor
            // runBackToBackground runs, so mAppState stays opened.
            if (!BaseApplication.goOutApp) {
                int size = mCallbackList.size();
                for (int i = 0; i < size; i++) {
                    AppStateChangeCallback callback = mCallbackList.get(i).get();
                    if (callback != null) {
                        callback.lastActivityHide(activity);
                    }
                }
                runBackToBackground();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            popActivity(activity);
            super.onActivityDestroyed(activity);
        }

        @Override
        public void onApplicationUIDestoryed(Activity activity) {
            // Reset so that a start after destroy passes false to runBackToForeground.
            mHasStoped = false;
            int size = mCallbackList.size();
            for (int i = 0; i < size; i++) {
                AppStateChangeCallback callback = mCallbackList.get(i).get();
                if (callback != null) {
                    callback.onAppQuit();
                }
            }
        }

        @Override
        public void onApplicationUICreated(Activity activity, Bundle savedInstanceState) {
            super.onApplicationUICreated(activity, savedInstanceState);

            // Cleared after super runs and before the callbacks, so the callbacks already see
            // isColdStarting as false.
            mColdStarting = false;
            int size = mCallbackList.size();
            for (int i = 0; i < size; i++) {
                AppStateChangeCallback callback = mCallbackList.get(i).get();
                if (callback != null) {
                    callback.onAppUICreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);

            // Runs only while no activity is counted as started; mDealOnCreate then lets the
            // matching UI start skip detection.
            if (getActivityStartCounter() == 0) {
                dealLaunch(true, activity);
            }
        }

        // Trace: a create call with fromOnCreate true tries the entry-activity match, falls back
        // to resetLaunchSource when mDealOnCreate was false, and sets mDealOnCreate. The UI start
        // that follows then skips everything and clears the flag. A warm return with no create
        // runs the match or the fallback from the UI start.
        private void dealLaunch(boolean fromOnCreate, Activity activity) {
            // 先按启动的Activity识别来源；识别不到且上一次不是在onCreate中处理过时，按超时推测来源
            if (fromOnCreate || !mDealOnCreate) {
                if (!setLaunchSource(activity)) {
                    if (!mDealOnCreate) {
                        AppRunningInfoStatus.defaultStatusObj().resetLaunchSource();
                    }
                }
            }
            mDealOnCreate = fromOnCreate;
        }

        // Returns true only when the class name matches one of two entry activities. For the
        // second one, the intent's data string must also equal a fixed value. Any exception, such
        // as a null intent, gives false.
        private boolean setLaunchSource(Activity activity) {
            String className = activity.getClass().getName();
            if ("com.alibaba.alibclinkpartner.smartlink.ALPEntranceActivity".equals(className)) {
                AppRunningInfoStatus.defaultStatusObj().setLaunchSource(AppRunningInfoStatus.State.SOURCE_TB);
                return true;
            }
            if ("com.velrono.android.apps.JDWackUpActivity".equals(className)) {
                try {
                    Intent intent = activity.getIntent();
                    if (intent.getDataString() != null && intent.getDataString().equals("sdkbackYOUR_JD_APP_KEY://")) {
                        AppRunningInfoStatus.defaultStatusObj().setLaunchSource(AppRunningInfoStatus.State.SOURCE_JD);
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }
    };

    /**
     * Each call gets this AppStatus's hashCode. The close methods receive the last foreground
     * time, the previous background time and the new time, in that order.
     */
    @Deprecated
    public interface AppStatusLogger {
        void recordAppOpen(long appOpenTime, int hashCode);

        void recordAppOpenAgain(long appOpenAgainTime, int hashCode);

        void recordAppClose(long appOpenTime, long appCloseTime, long appCloseTimeNew, int hashCode);

        void recordAppCloseAgain(long appOpenTime, long appCloseTime, long appCloseTimeNew, int hashCode);
    }
}
