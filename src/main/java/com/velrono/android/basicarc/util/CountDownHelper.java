/*
 * Counts down to a server-side end time. start creates a Handler that re-posts itself about every
 * 100 ms and reports the milliseconds left, then calls onFinish once the time has passed. "Now" is
 * the device clock shifted by VelronoApplication.serverNativeTimeDiff seconds. stop, which start
 * also calls, detaches the listener and clears pending messages, so one helper runs at most one
 * countdown.
 */
package com.velrono.android.basicarc.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;

public class CountDownHelper {

    private static final int INTERVAL = 100;

    private static final int WHAT_UPDATE_COUNTDOWN = 1;

    private CountDownHandler mHandler;
    private CountDownListener mListener;

    public CountDownHelper(@NonNull CountDownListener listener) {
        mListener = listener;
    }

    /**
     * endTime is in seconds, since update multiplies it by 1000. The Handler binds to the calling
     * thread's Looper, so start must be called on a thread that has one.
     */
    public void start(long endTime) {
        stop();
        mHandler = new CountDownHandler(mListener, endTime);
        mHandler.sendEmptyMessage(WHAT_UPDATE_COUNTDOWN);
    }

    public void stop() {
        if (mHandler == null) {
            return;
        }
        // With the listener detached, any tick that still runs returns at once.
        mHandler.destroy();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private static class CountDownHandler extends Handler {

        private CountDownListener mListener;
        private long mEndTime;

        public CountDownHandler(CountDownListener listener, long endTime) {
            mListener = listener;
            mEndTime = endTime;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            update();
        }

        private void update() {
            if (mListener == null) {
                return;
            }
            long currentTime = System.currentTimeMillis() + VelronoApplication.serverNativeTimeDiff * 1000L;
            long timeLeft = mEndTime * 1000L - currentTime;

            if (timeLeft < 0) {
                mListener.onFinish();
            } else {
                mListener.onUpdate(timeLeft);
                // With under 100 ms left, the next tick is set for exactly the time remaining: at
                // 60 ms it waits 60. onFinish fires only once timeLeft drops below zero, so a tick
                // at exactly 0 still calls onUpdate(0).
                if (timeLeft < INTERVAL) {
                    sendEmptyMessageDelayed(WHAT_UPDATE_COUNTDOWN, timeLeft);
                } else {
                    sendEmptyMessageDelayed(WHAT_UPDATE_COUNTDOWN, INTERVAL);
                }
            }
        }

        public void destroy() {
            mListener = null;
        }
    }

    public interface CountDownListener {
        void onUpdate(long timeLeft);
        void onFinish();
    }
}
