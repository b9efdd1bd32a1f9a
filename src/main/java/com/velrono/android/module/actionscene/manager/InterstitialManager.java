package com.velrono.android.module.actionscene.manager;

/**
 * Whether interstitial scenes may show now: the main screen turns them off while it is on top,
 * other screens turn them on again.
 */
public class InterstitialManager {

    private static volatile InterstitialManager sInstance;

    private volatile boolean mInterstitialEnable = true;

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        if (sInstance == null) {
            synchronized (InterstitialManager.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialManager();
                }
            }
        }
        return sInstance;
    }

    public void setInterstitialEnable(boolean enable) {
        mInterstitialEnable = enable;
    }

    public boolean isInterstitialEnable() {
        return mInterstitialEnable;
    }
}
