package com.velrono.android.basicarc.upgrade;

/**
 * How an upgrade runs: where it started (scene 0: a page showed while a new version is out;
 * 1: the user checked for one) and whether it downloads and installs without asking.
 */
public class UpgradeConfig {

    private final int mSceneType;
    private final boolean mAutoGoInstall;

    public UpgradeConfig(int sceneType, boolean autoGoInstall) {
        mSceneType = sceneType;
        mAutoGoInstall = autoGoInstall;
    }

    public int getSceneType() {
        return mSceneType;
    }

    /** true: no suggest dialogs, the download starts and the install follows at once. */
    public boolean isAutoGoInstall() {
        return mAutoGoInstall;
    }
}
