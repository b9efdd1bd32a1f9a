package com.velrono.android.base.application;

import android.app.Application;

/**
 * Static entry to the application monitor, so callers need not hold one.
 */
public class ApplicationCompat {

    private static final ApplicationMonitorContract sMonitor = new CommonApplicationMonitor();

    private ApplicationCompat() {
    }

    public static void registerActivityLifecycleCallbacks(Application app,
            FLActivityLifecycleCallbacks callbacks) {
        sMonitor.registerActivityLifecycleCallbacks(app, callbacks);
    }
}
