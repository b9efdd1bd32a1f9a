package com.velrono.android.basicarc.policy;

import android.os.SystemClock;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Guards against a page firing network tasks in a loop: each ask counts as one access, and more
 * than MAX_ACCESSES within WINDOW_MS is a problem (the tasks are then refused until the rate
 * drops). The first refusal of a burst is logged.
 */
public class DetectMultiAccessNetPolicy {

    private static final int MAX_ACCESSES = 30;
    private static final long WINDOW_MS = 10_000;

    private static DetectMultiAccessNetPolicy sInstance;

    private final Deque<Long> mAccesses = new ArrayDeque<Long>();
    private boolean mReported;

    public static synchronized DetectMultiAccessNetPolicy getInstance() {
        if (sInstance == null) {
            sInstance = new DetectMultiAccessNetPolicy();
        }
        return sInstance;
    }

    /** Counts one network access; true when too many came within the window. */
    public synchronized boolean multiAccessProblemHappen() {
        long now = SystemClock.elapsedRealtime();
        while (!mAccesses.isEmpty() && now - mAccesses.peekFirst() > WINDOW_MS) {
            mAccesses.pollFirst();
        }
        mAccesses.addLast(now);
        boolean problem = mAccesses.size() > MAX_ACCESSES;
        if (problem && !mReported && VelronoApplication.instance != null) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "multi_access_net");
        }
        mReported = problem;
        return problem;
    }
}
