package com.velrono.android.base.application;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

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
        doOnCreateBefore();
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
}
