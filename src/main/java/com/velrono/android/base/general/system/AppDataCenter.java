package com.velrono.android.base.general.system;

/**
 * Holds the app-wide status objects, one of each per process.
 */
public class AppDataCenter {

    private static final AppDataCenter sInstance = new AppDataCenter();

    private final AppStatus mAppStatus = new AppStatus();
    private final AppRunningInfoStatus mAppRunningInfo = new AppRunningInfoStatus();

    private AppDataCenter() {
    }

    public static AppDataCenter shareDataCenter() {
        return sInstance;
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    public AppRunningInfoStatus getAppRunningInfo() {
        return mAppRunningInfo;
    }
}
