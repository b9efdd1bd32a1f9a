package com.velrono.android.base.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts activities for callers that are not activities themselves, or that want to follow the
 * started page: a lifecycle listener hears the events of the very activity it started, and a
 * result listener gets its result without the caller overriding onActivityResult.
 */
public class ActivityManager {

    private static final String EXTRA_TOKEN = "com.velrono.android.base.manager.ActivityManager.token";
    private static final String RESULT_FRAGMENT_TAG = "velrono_activity_result";

    private final AtomicInteger mNextToken = new AtomicInteger(1);
    private final Map<String, ActivityLifeCycleEventListener> mListeners = new HashMap<>();

    public ActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityLifeCycleEventListener listener = findListener(activity);
                if (listener != null) {
                    listener.onActivityCreated(activity, activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityLifeCycleEventListener listener = findListener(activity);
                if (listener != null) {
                    listener.onActivityResumed(activity, activity.getClass().getName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifeCycleEventListener listener = findListener(activity);
                if (listener != null) {
                    listener.onActivityPaused(activity, activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String token = tokenOf(activity);
                if (token == null) {
                    return;
                }
                ActivityLifeCycleEventListener listener;
                synchronized (mListeners) {
                    // A configuration change recreates the page: keep following it.
                    listener = activity.isChangingConfigurations() ? mListeners.get(token)
                            : mListeners.remove(token);
                }
                if (listener != null) {
                    listener.onActivityDestroyed(activity, activity.getClass().getName());
                }
            }
        });
    }

    /**
     * Starts the activity; the listener hears the lifecycle of the page started. A context that is
     * not an activity needs FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public void startActivity(Context context, Intent intent, ActivityLifeCycleEventListener listener) {
        if (listener != null) {
            String token = String.valueOf(mNextToken.getAndIncrement());
            intent.putExtra(EXTRA_TOKEN, token);
            synchronized (mListeners) {
                mListeners.put(token, listener);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Starts the activity for a result from the given activity; the listener gets the result code
     * and data when the started page finishes.
     */
    public void startActivityForResult(Activity activity, Intent intent, Bundle options,
            OnActivityResultListener listener) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // kept across a recreation of the host, so a result still finds its pending listener
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.start(intent, options, listener);
    }

    private ActivityLifeCycleEventListener findListener(Activity activity) {
        String token = tokenOf(activity);
        if (token == null) {
            return null;
        }
        synchronized (mListeners) {
            return mListeners.get(token);
        }
    }

    private static String tokenOf(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(EXTRA_TOKEN);
        } catch (RuntimeException e) {
            // An intent carrying extras this process cannot unparcel.
            return null;
        }
    }

    /**
     * A headless fragment that starts activities for its host and hands each result to the
     * listener of that request.
     */
    public static class ResultFragment extends Fragment {

        private static final int FIRST_REQUEST_CODE = 0x100;

        private final SparseArray<OnActivityResultListener> mPending = new SparseArray<>();
        private int mNextRequestCode = FIRST_REQUEST_CODE;

        void start(Intent intent, Bundle options, OnActivityResultListener listener) {
            int requestCode = mNextRequestCode++;
            if (mNextRequestCode > 0xffff) {
                mNextRequestCode = FIRST_REQUEST_CODE;
            }
            if (listener != null) {
                mPending.put(requestCode, listener);
            }
            startActivityForResult(intent, requestCode, options);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            OnActivityResultListener listener = mPending.get(requestCode);
            if (listener != null) {
                mPending.remove(requestCode);
                listener.onActivityResult(resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Gets the result of a page started with startActivityForResult. */
    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Hears the lifecycle of a page started with startActivity. */
    public interface ActivityLifeCycleEventListener {
        void onActivityCreated(Activity activity, String activityName);

        void onActivityResumed(Activity activity, String activityName);

        void onActivityPaused(Activity activity, String activityName);

        void onActivityDestroyed(Activity activity, String activityName);
    }

    /** An ActivityLifeCycleEventListener that ignores every event; override those needed. */
    public static class ActivityLifeCycleEventListenerAdapter implements ActivityLifeCycleEventListener {
        @Override
        public void onActivityCreated(Activity activity, String activityName) {
        }

        @Override
        public void onActivityResumed(Activity activity, String activityName) {
        }

        @Override
        public void onActivityPaused(Activity activity, String activityName) {
        }

        @Override
        public void onActivityDestroyed(Activity activity, String activityName) {
        }
    }
}
