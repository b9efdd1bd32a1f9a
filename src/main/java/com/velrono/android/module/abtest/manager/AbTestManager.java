package com.velrono.android.module.abtest.manager;

import android.text.TextUtils;

import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.AbtestChangeEvent;
import com.velrono.android.module.abtest.model.bean.AbTestBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the A/B test group of every api. A new assignment is only pending until the app goes back
 * to an efficient point (the main screen is restarted); then each api whose group changed is
 * announced with an AbtestChangeEvent. updateABTest records the group a request really sent, so
 * isABTestChanged tells whether that api's data is stale.
 */
public class AbTestManager {

    private static final AbTestManager sInstance = new AbTestManager();

    private final Map<String, String> mCurrent = new HashMap<>();
    private final Map<String, String> mPending = new HashMap<>();
    private final Map<String, String> mSent = new HashMap<>();

    private AbTestManager() {
    }

    public static AbTestManager getsInstance() {
        return sInstance;
    }

    /** The group of the api, "" when it has none. */
    public synchronized String getAbtest(String api) {
        String value = mCurrent.get(api);
        return value == null ? "" : value;
    }

    public synchronized void onNewAbtest(AbTestBean bean) {
        if (bean == null) {
            return;
        }
        mPending.clear();
        mPending.putAll(bean.getGroups());
    }

    public synchronized void updateABTest(String api, String sentValue) {
        if (api != null) {
            mSent.put(api, sentValue == null ? "" : sentValue);
        }
    }

    public synchronized boolean isABTestChanged(String api) {
        String sent = mSent.get(api);
        return !TextUtils.equals(sent == null ? "" : sent, getAbtest(api));
    }

    /**
     * Applies the pending assignment and posts one event per api whose group changed.
     */
    public void backToEfficientPoint() {
        Map<String, String> changed = new HashMap<>();
        synchronized (this) {
            if (mPending.isEmpty()) {
                return;
            }
            for (Map.Entry<String, String> entry : mPending.entrySet()) {
                if (!TextUtils.equals(entry.getValue(), mCurrent.get(entry.getKey()))) {
                    changed.put(entry.getKey(), entry.getValue());
                }
            }
            for (String api : mCurrent.keySet()) {
                if (!mPending.containsKey(api)) {
                    changed.put(api, "");
                }
            }
            mCurrent.clear();
            mCurrent.putAll(mPending);
            mPending.clear();
        }
        for (String api : changed.keySet()) {
            EventBusManager.getInstance().post(new AbtestChangeEvent(api));
        }
    }
}
