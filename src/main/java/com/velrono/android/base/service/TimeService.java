/*
 * Delivers periodic wall-clock ticks to registered callbacks on the main thread. Ticks come every
 * 10 ms while any MILL_SECONDS callback is registered, and once per second otherwise. Adding the
 * first callback starts a thread that waits on mTimeIntervalObj for the interval from
 * getWaitMills, then posts a message to the front of the main-looper queue. TimeHandler turns that
 * message into updateTime, which passes System.currentTimeMillis to every callback. Removing the
 * last callback stops the thread and clears pending messages.
 */
package com.velrono.android.base.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeService {
    // 回调函数列表
    private ConcurrentLinkedQueue<TimeCallbackStruct> mCallbackQueue;
    private Handler mHandler;
    private Thread mTimeThread;
    private TimerRunnable mTimerRunnable;
    /**
     * These hold the number of callbacks per Type; only the millisecond count is read, in
     * getWaitMills.
     */
    private final AtomicInteger mMillSecondsCount = new AtomicInteger(0);
    private final AtomicInteger mSecondsCount = new AtomicInteger(0);
    private static TimeService sInstance = new TimeService();
    private static final int MESSAGE_UPDATE_TIME = 1;

    private final Object mTimeIntervalObj = new Object();

    private static class TimeCallbackStruct {
        private TimeCallbackStruct(Type type, CountDownUpdateCallback callback) {
            this.type = type;
            this.callback = callback;
        }
        private Type type;
        private CountDownUpdateCallback callback;
    }

    public enum Type{
        // 毫秒级别回调
        MILL_SECONDS,
        // 秒级别回调
        SECONDS
    }

    public static TimeService getInstance() {
        return sInstance;
    }

    private TimeService() {
        mCallbackQueue = new ConcurrentLinkedQueue<>();
        mHandler = new TimeHandler(Looper.getMainLooper());
    }

    public synchronized void addCallback(Type type, CountDownUpdateCallback callback) {
        // Callbacks are compared by identity, so adding the same object again, even with another
        // Type, is ignored.
        if (callback == null || containsInCallbackQueue(callback)) {
            return;
        }

        boolean originEmpty = mCallbackQueue.size() == 0;
        mCallbackQueue.add(new TimeCallbackStruct(type, callback));
        getAtomicCount(type).incrementAndGet();

        //当之前没有添加任何监听时需要开启线程
        if (originEmpty) {
            startTimer();
        }else{
            // Waking the timer thread makes it recompute its wait, so a new MILL_SECONDS callback
            // does not sit out the rest of a one-second wait.
            synchronized (mTimeIntervalObj) {
                mTimeIntervalObj.notify();
            }
        }
    }

    private boolean containsInCallbackQueue(CountDownUpdateCallback callback) {
        for (TimeCallbackStruct timeCallbackStruct : mCallbackQueue) {
            if (timeCallbackStruct.callback == callback) {
                return true;
            }
        }
        return false;
    }

    private AtomicInteger getAtomicCount(Type type){
        switch (type) {
            case SECONDS:
                return mSecondsCount;
            case MILL_SECONDS:
            default:
                return mMillSecondsCount;
        }
    }

    public synchronized void removeCallback(CountDownUpdateCallback countDownCallback) {
        if (countDownCallback == null) {
            return;
        }

        TimeCallbackStruct timeCallbackStruct = removeCallbackInQueue(countDownCallback);
        if (timeCallbackStruct != null) {
            getAtomicCount(timeCallbackStruct.type).decrementAndGet();
        }

        if(mCallbackQueue.size() == 0) {
            stopTimer();
        }
    }

    private TimeCallbackStruct removeCallbackInQueue(CountDownUpdateCallback countDownCallback) {
        Iterator<TimeCallbackStruct> iterator = mCallbackQueue.iterator();
        while (iterator.hasNext()) {
            TimeCallbackStruct timeCallbackStruct = iterator.next();
            if (timeCallbackStruct.callback == countDownCallback) {
                iterator.remove();
                return timeCallbackStruct;
            }
        }
        return null;
    }

    private void startTimer() {
        mTimerRunnable = new TimerRunnable();
        mTimeThread = new Thread(mTimerRunnable);
        mTimeThread.start();
    }

    private void stopTimer() {
        // The stop flag is read only after the current wait ends, so the old thread may run up to
        // one more interval; clearing the handler queue drops any tick it already posted.
        mTimeThread = null;
        if (mTimerRunnable != null) {
            mTimerRunnable.stop();
            mTimerRunnable = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private class TimerRunnable implements Runnable {

        private volatile boolean stop;

        public void stop() {
            stop = true;
        }

        @Override
        public void run() {
            while(!stop) {
                try {
                    synchronized (mTimeIntervalObj) {
                        // The wait ends at the interval or on notify from addCallback; an
                        // InterruptedException is swallowed and the loop goes on.
                        mTimeIntervalObj.wait(getWaitMills());
                    }

                    if (stop) return;
                    // Posting at the front puts each tick ahead of other main-thread messages
                    // already queued.
                    if (mHandler != null)
                        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MESSAGE_UPDATE_TIME));
                } catch (Exception e) {

                }

            }
        }

    }

    private static class TimeHandler extends Handler {
        TimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (MESSAGE_UPDATE_TIME == msg.what) {
                getInstance().updateTime();
            }
        }
    }

    /**
     * 在handler中调用来触发时间订阅的回调函数
     */
    private void updateTime() {
        for (TimeCallbackStruct timeCallbackStruct : mCallbackQueue) {
            timeCallbackStruct.callback.updateTime(getCurrentTime());
        }
    }

    /**
     * 获取下一次更新需要的等待时间
     * @return 毫秒单位的时间
     */
    private long getWaitMills() {
        if (mMillSecondsCount.get() == 0) {
            // At a time ending in 1234 ms, the wait is 1000 - 234 = 766 ms without millisecond
            // callbacks, up to the next whole second, and 10 - 4 = 6 ms with them. Results range
            // from 1 to 1000 or from 1 to 10 and are never 0, so wait never blocks without a
            // timeout.
            return 1000 - getCurrentTime() % 1000;
        }

        return 10 - getCurrentTime() % 10;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * 时间更新回调接口，每次计时触发时回调当前时间
     */
    public interface CountDownUpdateCallback {
        void updateTime(long countdownTime);
    }
}
