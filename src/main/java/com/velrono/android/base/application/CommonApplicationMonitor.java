/*
 * Implements ApplicationMonitorContract by adapting the app's FLActivityLifecycleCallbacks to the
 * platform's Application.ActivityLifecycleCallbacks. Register and unregister each wrap the
 * callbacks in a new wrapper that forwards every lifecycle event. Unregistering works because
 * wrapper equality and hash depend only on the wrapped callbacks object, so a new wrapper matches
 * the one registered earlier. No lifecycle dispatcher is provided.
 */
package com.velrono.android.base.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class CommonApplicationMonitor implements ApplicationMonitorContract {

    @SuppressLint("NewApi")
    @Override
    public void registerActivityLifecycleCallbacks(Application app,
            FLActivityLifecycleCallbacks callbacks) {

        // A null application is ignored silently, with no registration and no error.
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(callbacks));
    }

    @SuppressLint("NewApi")
    @Override
    public void unregisterActivityLifecycleCallbacks(Application app,
            FLActivityLifecycleCallbacks callbacks) {

        if (app == null) {
            return;
        }
        // This is a new wrapper, not the registered instance; the platform removes it by equals,
        // which matches on the same wrapped callbacks object.
        app.unregisterActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(callbacks));
    }

    @Override
    public ActivityLifecycleDispatcher getLifecycleDispatcher() {
        // Callers always get null here and must handle that.
        return null;
    }

    @SuppressLint("NewApi")
    public static class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

        private final FLActivityLifecycleCallbacks mCallbacks;

        /**
         * The callbacks must be non-null, because every forwarding method and hashCode dereference
         * them.
         */
        ActivityLifecycleCallbacksWrapper(FLActivityLifecycleCallbacks callbacks) {
            mCallbacks = callbacks;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each platform event is forwarded one-to-one with the same arguments.
            mCallbacks.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mCallbacks.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCallbacks.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mCallbacks.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mCallbacks.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            mCallbacks.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mCallbacks.onActivityDestroyed(activity);
        }

        @Override
        public int hashCode() {
            // The hash is taken from the wrapped object, so two wrappers around the same callbacks
            // hash alike, as equals requires.
            return mCallbacks.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActivityLifecycleCallbacksWrapper)) {
                return false;
            }
            ActivityLifecycleCallbacksWrapper other = (ActivityLifecycleCallbacksWrapper) o;
            // This is a reference comparison, so wrapping one object twice gives equal wrappers,
            // while two distinct callbacks objects never match, even if their own equals says they
            // do.
            if (other.mCallbacks == this.mCallbacks) {
                return true;
            }
            return false;
        }
    }
}
