package com.velrono.android.base.application;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle events the app listens to, independent of the platform interface;
 * CommonApplicationMonitor adapts them to Application.ActivityLifecycleCallbacks.
 */
public interface FLActivityLifecycleCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
