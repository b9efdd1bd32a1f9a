package com.velrono.android.basicarc.ui.activity.task;

import com.velrono.android.basicarc.network.http.VelronoHttpEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the HTTP requests a worker starts, so that cleaning the worker up aborts the ones still
 * running. A request added after clean() is aborted at once.
 */
public class FLWorkerCleaner {

    private final List<VelronoHttpEngine.Request> mRequests = new ArrayList<>();
    private boolean mCleaned;
    private String mLastUrl;

    public synchronized void addRequest(VelronoHttpEngine.Request request) {
        if (request == null) {
            return;
        }
        mLastUrl = request.getUrl();
        if (mCleaned) {
            request.abort();
        } else {
            mRequests.add(request);
        }
    }

    public synchronized void clean() {
        mCleaned = true;
        for (VelronoHttpEngine.Request request : mRequests) {
            request.abort();
        }
        mRequests.clear();
    }

    /** The url of the last request added, or null when none was. */
    public synchronized String getLastUrl() {
        return mLastUrl;
    }

    public synchronized boolean isCleaned() {
        return mCleaned;
    }
}
