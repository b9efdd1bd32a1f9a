package com.velrono.android.module.ad.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.module.ad.model.bean.AdPos;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the ads shown at one position of a page and reports them together: the ids shown
 * within a second of each other go out as one "ads_display_batch" event, each id once until
 * resetAdCallBack (a new load of the position) allows it again.
 */
public class AdDisplayController {

    private static final long FLUSH_DELAY_MS = 1000;

    private final Activity mActivity;
    private final AdPos mAdPos;
    private final Set<Integer> mReported = new LinkedHashSet<>();
    private final Set<Integer> mPending = new LinkedHashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mFlush = new Runnable() {
        @Override
        public void run() {
            if (mPending.isEmpty() || mActivity == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("pos", mAdPos == null ? "" : mAdPos.getPosStr());
            map.put("ids", TextUtils.join(",", mPending));
            UserActLogCenter.onEvent(mActivity.getApplicationContext(), "ads_display_batch", map);
            mReported.addAll(mPending);
            mPending.clear();
        }
    };

    public AdDisplayController(Activity activity, AdPos adPos) {
        mActivity = activity;
        mAdPos = adPos;
    }

    public AdPos getAdPos() {
        return mAdPos;
    }

    public void onDisplay(int adId) {
        if (adId <= 0 || mReported.contains(adId) || !mPending.add(adId)) {
            return;
        }
        mHandler.removeCallbacks(mFlush);
        mHandler.postDelayed(mFlush, FLUSH_DELAY_MS);
    }

    /** Sends what is pending and lets every ad be reported again. */
    public void resetAdCallBack() {
        mHandler.removeCallbacks(mFlush);
        mFlush.run();
        mReported.clear();
    }
}
