package com.velrono.android.basicarc.util.superfan;

import android.os.SystemClock;

/**
 * Notes the steps of a request task with the time since it began, for the timing logs:
 * "init:0,getContent_begin:12,...".
 */
public class RequestTaskLogMarker {

    private final long mStart = SystemClock.elapsedRealtime();
    private final StringBuilder mMarkers = new StringBuilder();
    private long mEnd = -1;

    public synchronized void add(String step) {
        if (mMarkers.length() > 0) {
            mMarkers.append(',');
        }
        mMarkers.append(step).append(':').append(SystemClock.elapsedRealtime() - mStart);
    }

    /** Marks the task as ended; the total duration stops here. */
    public synchronized void finish() {
        if (mEnd < 0) {
            mEnd = SystemClock.elapsedRealtime();
        }
    }

    public synchronized String getMarkerStr() {
        return mMarkers.toString();
    }

    /** Milliseconds from the start to finish() (or to now, before it). */
    public synchronized long getTotalDuration() {
        return (mEnd < 0 ? SystemClock.elapsedRealtime() : mEnd) - mStart;
    }
}
