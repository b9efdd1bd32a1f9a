/*
 * Single entry point for splash ads, keeping one SplashAdController per scene, launch and
 * foreground. startSplashAd builds that scene's candidate list with SplashAdGenerator and hands it
 * to the matching controller. The time recorded by saveToBackTime is the reference both scenes
 * pass to the generator for wake-time checks. It must therefore be called when the app goes to the
 * background for foreground timing to apply.
 */
package com.velrono.android.module.splashad;

import android.app.Activity;

import com.velrono.android.basicarc.controller.PopSplashController;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.splashad.bean.SplashAdDisplayBean;

import java.util.ArrayList;

public class SplashAdManager {

    public static final int SCENE_TYPE_LAUNCH = 1;
    public static final int SCENE_TYPE_FOREGROUND = 2;

    private SplashAdController mSplashLaunchAdController;
    private SplashAdController mSplashAdForegroundController;
    /**
     * Seconds value from the last saveToBackTime call; 0 until the first call.
     */
    private long mToBackTime;

    private SplashAdManager() {
        mSplashLaunchAdController = new SplashAdController(SCENE_TYPE_LAUNCH);
        mSplashAdForegroundController = new SplashAdController(SCENE_TYPE_FOREGROUND);
    }

    public static SplashAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds a fresh candidate list only to probe availability; nothing is displayed.
     */
    public boolean hasForegroundSplash() {
        ArrayList<SplashAdDisplayBean> splashAdDisplayBeans = SplashAdGenerator.generateSplashAdDisplays(SCENE_TYPE_FOREGROUND, mToBackTime);
        return mSplashAdForegroundController.hasSplash(splashAdDisplayBeans);
    }

    public void startSplashAd(Activity activity, int sceneType, PopSplashController.PopSplashCallBack popSplashCallBack) {
        // Unknown scene types do nothing, and the callback is never invoked.
        switch (sceneType) {

            case SCENE_TYPE_LAUNCH:
                handleLaunchSplashAd(activity, popSplashCallBack);
                break;
            case SCENE_TYPE_FOREGROUND:
                handleForegroundSplashAd(activity, popSplashCallBack);
                break;
        }
    }

    /**
     * Affects only the foreground controller; launch runs keep their own flag.
     */
    public void setCanOpenPage(boolean canOpenPage) {
        mSplashAdForegroundController.setCanOpenPage(canOpenPage);
    }

    private void handleLaunchSplashAd(Activity activity, PopSplashController.PopSplashCallBack popSplashCallBack) {
        ArrayList<SplashAdDisplayBean> splashAdDisplayBeans = SplashAdGenerator.generateSplashAdDisplays(SCENE_TYPE_LAUNCH, mToBackTime);
        mSplashLaunchAdController.startDisplay(activity, splashAdDisplayBeans, popSplashCallBack);
    }

    private void handleForegroundSplashAd(Activity activity, PopSplashController.PopSplashCallBack popSplashCallBack) {
        ArrayList<SplashAdDisplayBean> splashAdDisplayBeans = SplashAdGenerator.generateSplashAdDisplays(SCENE_TYPE_FOREGROUND, mToBackTime);
        mSplashAdForegroundController.startDisplay(activity, splashAdDisplayBeans, popSplashCallBack);
    }

    public void saveToBackTime() {
        mToBackTime = VelronoUtils.getCurrentTimeSeconds();

        // Also forwards the save to SplashController, the type 1 displayer.
        SplashController.saveToBackTime();
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which the JVM
     * performs once and thread-safely.
     */
    public static class InstanceHolder {
        public static SplashAdManager instance = new SplashAdManager();
    }
}
