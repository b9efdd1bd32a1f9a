package com.velrono.android.module.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: the top (last resumed) one, whether the app is in the foreground,
 * and why it last went to the background. Listeners hear when an activity is destroyed and when
 * the app enters the foreground or background.
 */
public class AppStateManager {

    public interface OnAppStateChangeListener {
        void onDestroyScene(Activity activity);

        void onEnterForeground(Activity activity, SwitchType switchType);

        void onEnterBackground(Activity activity, SwitchType switchType);
    }

    private static volatile AppStateManager sInstance;

    private final List<OnAppStateChangeListener> mListeners = new ArrayList<>();
    private WeakReference<Activity> mTopActivity;
    private int mStartedCount;
    private SwitchType mSwitchType = SwitchType.TYPE_NORMAL;

    private AppStateManager(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(mCallbacks);
        }
    }

    /** Follows the activities of this application from its start. */
    public static void init(Application application) {
        sInstance = new AppStateManager(application);
    }

    public static AppStateManager getInstance() {
        if (sInstance == null) {
            synchronized (AppStateManager.class) {
                if (sInstance == null) {
                    sInstance = new AppStateManager(VelronoApplication.instance);
                }
            }
        }
        return sInstance;
    }

    public void addOnAppStateChangeListener(OnAppStateChangeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeOnAppStateChangeListener(OnAppStateChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public AppState dumpAppState() {
        return new AppState(mStartedCount > 0, mSwitchType);
    }

    /** The last resumed activity, even when it is finishing. */
    public Activity getTopActivity() {
        return mTopActivity == null ? null : mTopActivity.get();
    }

    /** The last resumed activity while it is not finishing, otherwise null. */
    public Activity getTopActiveActivity() {
        Activity activity = getTopActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    private List<OnAppStateChangeListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedCount++;
            if (mStartedCount == 1) {
                SwitchType type = mSwitchType;
                for (OnAppStateChangeListener listener : copyListeners()) {
                    listener.onEnterForeground(activity, type);
                }
                mSwitchType = SwitchType.TYPE_NORMAL;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedCount = Math.max(0, mStartedCount - 1);
            if (mStartedCount == 0) {
                mSwitchType = OpenThirdPartyManager.getInstance().consumePendingType();
                for (OnAppStateChangeListener listener : copyListeners()) {
                    listener.onEnterBackground(activity, mSwitchType);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getTopActivity() == activity) {
                mTopActivity = null;
            }
            for (OnAppStateChangeListener listener : copyListeners()) {
                listener.onDestroyScene(activity);
            }
        }
    };
}
