package com.velrono.android.module.splashad.bean;

/**
 * One step of a splash display order: which displayer (1 the app's own, 2 the ad network) and
 * how long (ms) it may take to load.
 */
public class SplashAdDisplayBean {

    private final int platformType;
    private final int loadTimeout;

    public SplashAdDisplayBean(int platformType, int loadTimeout) {
        this.platformType = platformType;
        this.loadTimeout = loadTimeout;
    }

    public int getPlatformType() {
        return platformType;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }
}
