/*
 * Abstract countdown row: subclasses build the layout and draw a remaining time given in tenths of
 * a second. While the view is attached, a background thread wakes every 100 ms and sends a message
 * to a handler tied to the thread that created the view. That handler recomputes the remaining
 * time against a server-corrected clock. updateView sets the end time and draws once straight
 * away. When the end passes, onFinish fires and later ticks are ignored until a new end time is
 * set. Weak references let the view be collected while the thread or queued messages still exist.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.lang.ref.WeakReference;

/**
 * 计时器
 */
public abstract class BaseCountDownView extends LinearLayout {
    /**
     * Built with the default constructor, so messages are handled on the looper of the thread that
     * created the view.
     */
    private Handler mHandler = new CountDownHandler(this);
    private TimerRunnable mTimerRunnable;
    private Thread countThread;
    /**
     * 0 means no active countdown and makes updateSelf return early.
     */
    private long mTimeCountEnd;             //结束时间 单位1/10秒
    private CountDownListener listener;
    /**
     * Passed unchanged to showCountDown on each tick.
     */
    private int countDownType;
    protected int textColor;

    public BaseCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCountDownView(Context context) {
        super(context);
        init();
    }

    public BaseCountDownView(Context context, int textColor) {
        super(context);
        this.textColor = textColor;
        init();
    }

    /**
     * Holds the view weakly so queued messages don't keep a detached view alive.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<BaseCountDownView> countReference;

        public CountDownHandler(BaseCountDownView countDownView) {
            countReference = new WeakReference<>(countDownView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countReference == null) {
                return;
            }
            BaseCountDownView countDownView = countReference.get();
            if (countDownView == null) {
                return;
            }
            countDownView.updateSelf();
        }
    }

    private static class TimerRunnable implements Runnable {
        private WeakReference<Handler> handlerRef;
        /**
         * Set by stop(). The loop checks it after each pass, so the thread exits once its current
         * sleep and send are done.
         */
        private boolean stop;

        public void stop() {
            stop = true;
        }

        TimerRunnable(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            while (!stop) {
                try {
                    //每100ms更新一次
                    Thread.sleep(100);
                    // If the handler has been collected, the send is skipped, but the loop keeps
                    // running until stop.
                    Handler handler = handlerRef.get();
                    if (handler != null) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void updateSelf() {
        if (mTimeCountEnd == 0) {
            return;
        }
        // Server-corrected current time in tenths of a second. The offset is in seconds, so an
        // offset of 5 adds 50.
        long currentTimeSeconds = System.currentTimeMillis() / 100 + VelronoApplication.serverNativeTimeDiff * 10;
        //剩余时间 单位1/10秒
        int time = (int) (mTimeCountEnd - currentTimeSeconds);
        // After the end time, onFinish fires once; the end time is cleared so later ticks are ignored.
        if (time < 0) {
            mTimeCountEnd = 0;
            if (listener != null) {
                listener.onFinish();
            }
            return;
        } else {
            showCountDown(time, countDownType);
        }
    }

    private void init() {
        initLayout();
    }

    /**
     * Each attach starts a fresh thread and runnable, and onDetachedFromWindow stops the current
     * one.
     */
    private void startCountDown() {
        mTimerRunnable = new TimerRunnable(mHandler);
        countThread = new Thread(mTimerRunnable);
        countThread.start();
    }

    /**
     * 展示倒计时，子View可能需要实现各自式样
     *
     * @param time     剩余时间 单位1/10秒
     * @param showtype 展示倒计时类型，一般不用关注
     */
    protected abstract void showCountDown(long time, int showtype);

    /**
     * 更新
     *
     * @param endTime   结束时间戳，单位秒
     * @param showtype  展示倒计时类型，一般不用关注
     */
    public void updateView(long endTime, int showtype) {
        countDownType = showtype;
        // Clears tick messages already queued, so the first refresh after this call comes from a
        // new tick.
        mHandler.removeCallbacksAndMessages(null);
        // The difference in seconds is cast to int before the factor 10. An end of 1000 and a
        // current time of 990 give 10 * 10 = 100 tenths, drawn at once instead of waiting for the
        // next tick.
        int time = (int) (endTime - VelronoUtils.getCurrentTimeSeconds()) * 10;
        // Stored in tenths to match the clock that updateSelf uses.
        mTimeCountEnd = endTime * 10;
        showCountDown(time, showtype);
    }

    /**
     * 初始化布局，子View实现
     */
    protected abstract void initLayout();

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    private void stopCountDown() {
        // The runnable stops after its current pass and queued ticks are removed, so no update
        // reaches the detached view.
        mTimerRunnable.stop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountDown();
    }

    public interface CountDownListener {
        void onFinish();
    }
}
