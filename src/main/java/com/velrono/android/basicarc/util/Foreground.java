package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.application.VelronoApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground (one of its activities is resumed) and tells
 * listeners when it goes to the background or comes back. Registers itself on the application
 * the first time it is asked for. Going to the background is reported after a short pause, so
 * moving from one activity to the next does not count.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    private static Foreground sInstance;

    private final List<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private boolean mForeground;
    private boolean mPaused = true;
    private Runnable mCheck;

    public static synchronized Foreground get() {
        if (sInstance == null) {
            sInstance = new Foreground();
            Application app = VelronoApplication.instance;
            if (app != null) {
                sInstance.mApplication = app;
                app.registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public boolean isBackground() {
        return !mForeground;
    }

    public Binding addListener(final Listener listener) {
        mListeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                mListeners.remove(listener);
            }
        };
    }

    /** Stops watching: unregisters from the application and drops all listeners. */
    public void destroy() {
        synchronized (Foreground.class) {
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(this);
            }
            mListeners.clear();
            if (mCheck != null) {
                mHandler.removeCallbacks(mCheck);
            }
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        if (wasBackground) {
            for (Listener l : mListeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception e) {
                    VelronoLog.printException(e);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        mHandler.postDelayed(mCheck = new Runnable() {
            @Override
            public void run() {
                if (mForeground && mPaused) {
                    mForeground = false;
                    for (Listener l : mListeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception e) {
                            VelronoLog.printException(e);
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
