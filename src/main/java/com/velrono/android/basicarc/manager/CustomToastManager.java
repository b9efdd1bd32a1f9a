package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrono.android.basicarc.util.VelronoToast;

/**
 * Registered on the main activity: when it is destroyed (the app closes), a toast still showing
 * is cancelled so it does not hang over the home screen.
 */
public class CustomToastManager implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityDestroyed(Activity activity) {
        VelronoToast.cancelLast();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
