/*
 * Runs one shared background timer that posts update messages to the main looper, where each
 * registered callback receives the current time, so countdown texts refresh together on the UI
 * thread. The thread starts when the first callback is added and stops when the last is removed.
 * The tick interval is one second, or 10 ms while any millisecond-type callback is registered.
 */
package com.velrono.android.basicarc.engine.layout.basic.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrono.android.basicarc.engine.sdk.SDKManager;
import com.velrono.android.basicarc.engine.sdk.interfaces.TimeProvider;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class CountDownController {
    /**
     * 负责处理倒计时的定时器,会每秒钟发送更新时间的消息给UI线程，由主线程统一更新页面内所有文本；
     * 可以节省一堆线程资源，而且也能确保更新文本是同步的
     */
    private static CountDownController sInstance = new CountDownController();
    private final Object mTimeIntervalObj;
    /**
     * Count of callbacks added with Type.MILL_SECONDS; while it is above zero the timer ticks on
     * 10 ms boundaries.
     */
    private volatile AtomicInteger mMillSecondsCount;
    private ConcurrentLinkedQueue<CountDownUpdateCallback> mSecondCallbackQueue;

    public enum Type {
        MILL_SECONDS,    // 毫秒
        SECONDS,    // 秒
    }

    public interface CountDownUpdateCallback {
        void updateTime(long seconds);
    }

    public static CountDownController getInstance() {
        return CountDownController.sInstance;
    }

    private CountDownController() {
        this.mMillSecondsCount = new AtomicInteger(0);
        this.mSecondCallbackQueue = new ConcurrentLinkedQueue<>();
        this.mHandler = new CountDownHandler(Looper.getMainLooper());
        this.mTimeIntervalObj = new Object();
    }

    public synchronized void addCallback(Type type, CountDownUpdateCallback callback) {
        if (callback == null || mSecondCallbackQueue.contains(callback))
            return;

        boolean isEmpty = (0 == mSecondCallbackQueue.size());
        mSecondCallbackQueue.add(callback);
        if (type == Type.MILL_SECONDS)
            mMillSecondsCount.incrementAndGet();
        if (isEmpty) {
            // 只有在从0变到1的时候启动定时器，避免重复start
            startCountDown();
        } else {
            // 在空闲等待状态时重新加入callback需唤醒timer线程，并重新设置间隔
            synchronized (mTimeIntervalObj) {
                // Ends the timer's current wait early, so it posts one tick at once and then
                // recomputes the interval, picking up a newly added millisecond callback.
                mTimeIntervalObj.notify();
            }
        }
    }

    public synchronized void removeCallback(Type type, CountDownUpdateCallback callback) {
        if (callback == null)
            return;

        // The count is adjusted from the type argument, so callers must pass the same type they
        // used in addCallback.
        if (mSecondCallbackQueue.remove(callback) && (type == Type.MILL_SECONDS))
            mMillSecondsCount.decrementAndGet();
        if (0 == mSecondCallbackQueue.size())
            stopCountDown();
    }

    private void startCountDown() {
        mTimerRunnable = new TimerRunnable();
        mCountDownThread = new Thread(mTimerRunnable);
        mCountDownThread.start();
    }

    private void stopCountDown() {
        // The thread sees the stop flag when its current wait ends and exits without posting;
        // already queued update messages are dropped below.
        mCountDownThread = null;
        if (mTimerRunnable != null) {
            mTimerRunnable.stop();
            mTimerRunnable = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void updateTime() {
        for (CountDownUpdateCallback callback : mSecondCallbackQueue) {
            callback.updateTime(getCurrentTime());
        }
    }

    /**
     * 获取当前时刻距离下个整秒或下个整10毫秒的时间(默认每秒发送消息)
     */
    private long getWaitMills() {
        if (mMillSecondsCount.get() == 0) {
            // 间隔时长为1000减(当前毫秒数-1)
            return 1000L - ((getCurrentTime() % 1000L) - 1);
        }
        // 间隔时长为10减(当前毫秒数%10)
        return 10 - getCurrentTime() % 10;
    }

    public long getCurrentTime() {
        TimeProvider timeProvider = SDKManager.getInstance().getTimeProvider();
        // Uses the SDK's TimeProvider when one is set, otherwise the system clock in milliseconds.
        return timeProvider == null ? System.currentTimeMillis() : timeProvider.getCurrentTime();
    }

    private class TimerRunnable implements Runnable {
        private volatile boolean stop;

        public void stop() {
            this.stop = true;
        }

        @Override
        public void run() {
            while (!this.stop) {
                try {
                    synchronized (mTimeIntervalObj) {
                        mTimeIntervalObj.wait(getWaitMills());
                    }
                    if (this.stop) {
                        return;
                    }
                    if (mHandler != null) {
                        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MESSAGE_UPDATE_TIME));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static final int MESSAGE_UPDATE_TIME = 0x01;

    private Handler mHandler;
    private Thread mCountDownThread;
    private TimerRunnable mTimerRunnable;

    private static class CountDownHandler extends Handler {
        CountDownHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_TIME: {
                    CountDownController.getInstance().updateTime();
                }
                break;
            }
        }
    }
}
