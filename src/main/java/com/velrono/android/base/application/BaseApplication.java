package com.velrono.android.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

/**
 * The base layer's Application: it keeps the running instance and the screen metrics that the
 * base and UI code read statically, and calls doOnCreateBefore before its subclass's own
 * create work.
 */
public class BaseApplication extends Application {

    /** The running application; set in attachBaseContext, before anything else runs. */
    public static Application instance;

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float SCREEN_DENSITY = 1f;

    /**
     * Set while the user is sent to another app on purpose (camera, pay); the switch to the
     * background is then not treated as leaving the app.
     */
    public static boolean goOutApp = false;

    private static WeakReference<Activity> sCurrentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initScreenMetrics();
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        doOnCreateBefore();
    }

    /**
     * The activity last created or resumed and not destroyed since (the one in front, or the
     * one that was before a translucent page), or null.
     */
    public static Activity getCurrentActivity() {
        WeakReference<Activity> ref = sCurrentActivity;
        return ref == null ? null : ref.get();
    }

    /**
     * Runs at the start of onCreate, before the subclass's own create work: the place for a
     * flavour to put its configuration in.
     */
    protected void doOnCreateBefore() {
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getCurrentActivity() == activity) {
                sCurrentActivity = null;
            }
        }
    }
}
