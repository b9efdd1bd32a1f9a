package com.velrono.android.module.main.support;

import android.app.Activity;
import android.os.Bundle;

import com.velrono.android.base.general.system.AppStateChangeCallback;
import com.velrono.android.base.general.system.AppStatus;

/**
 * Keeps the time the app last came back to the foreground. Pages remember the time they last
 * handled and ask {@link #hasChangeDateTime(long)} on resume, so each return to the foreground is
 * handled once per page.
 */
public class BackToFrontManager {

    private static final BackToFrontManager sInstance = new BackToFrontManager();

    private volatile long mUpdateTime;

    private final AppStateChangeCallback mCallback = new AppStateChangeCallback() {
        @Override
        public void backToForeground(boolean fromBackground) {
            mUpdateTime = System.currentTimeMillis();
        }

        @Override
        public void backToBackground() {
        }

        @Override
        public void onAppQuit() {
        }

        @Override
        public void onAppUICreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void backByHomeKey(boolean isInFgd) {
        }

        @Override
        public void lastActivityHide(Activity activity) {
        }
    };

    private BackToFrontManager() {
        AppStatus status = AppStatus.defaultStatusObj();
        mUpdateTime = status.getForegroundTime();
        status.registerAppStateChangeCallback(mCallback);
    }

    public static BackToFrontManager getInstance() {
        return sInstance;
    }

    /** The last time the app came to the foreground. */
    public long getUpdateTime() {
        return mUpdateTime;
    }

    /** True when the app came to the foreground again since the given recorded time. */
    public boolean hasChangeDateTime(long lastTime) {
        return mUpdateTime > lastTime;
    }
}
