package com.velrono.android.base.application;

import android.app.Application;

/**
 * How the app watches its activities' lifecycles.
 */
public interface ApplicationMonitorContract {

    void registerActivityLifecycleCallbacks(Application app, FLActivityLifecycleCallbacks callbacks);

    void unregisterActivityLifecycleCallbacks(Application app, FLActivityLifecycleCallbacks callbacks);

    ActivityLifecycleDispatcher getLifecycleDispatcher();
}
