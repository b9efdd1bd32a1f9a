package com.velrono.android.base.application;

import android.app.Activity;
import android.os.Bundle;

/**
 * Turns activity events into events of the app's UI as a whole: created when the first activity
 * is created, started when the first one starts (foreground), stopped when the last started one
 * stops (background), destroyed when the last one is destroyed. Subclasses that override the
 * activity methods call super, which keeps the counters.
 */
public abstract class ApplicationUILifecycle implements FLActivityLifecycleCallbacks {

    private int mActivityCreateCounter = 0;
    private int mActivityStartCounter = 0;

    /** Activities started and not yet stopped. */
    public int getActivityStartCounter() {
        return mActivityStartCounter;
    }

    /** Activities created and not yet destroyed. */
    public int getActivityCreateCounter() {
        return mActivityCreateCounter;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityCreateCounter++;
        if (mActivityCreateCounter == 1) {
            onApplicationUICreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityStartCounter++;
        if (mActivityStartCounter == 1) {
            onApplicationUIStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mActivityStartCounter > 0) {
            mActivityStartCounter--;
            if (mActivityStartCounter == 0) {
                onApplicationUIStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivityCreateCounter > 0) {
            mActivityCreateCounter--;
            if (mActivityCreateCounter == 0) {
                onApplicationUIDestoryed(activity);
            }
        }
    }

    /** The first activity of the app was created. */
    public void onApplicationUICreated(Activity activity, Bundle savedInstanceState) {
    }

    /** The app came to the foreground. */
    public void onApplicationUIStarted(Activity activity) {
    }

    /** The app went to the background. */
    public void onApplicationUIStopped(Activity activity) {
    }

    /** The last activity of the app was destroyed. */
    public void onApplicationUIDestoryed(Activity activity) {
    }
}
