package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velrono.android.basicarc.util.VelronoUtils;

import java.util.Locale;

/**
 * Countdown to an end time (in seconds, on the server clock), ticking each second: type 1 shows
 * the days as well ("1天 02:03:04"), other types only hours, minutes and seconds. The listener is
 * told once the time is up.
 */
public class CountDownView2 extends TextView {

    public static final int TYPE_WITH_DAYS = 1;

    public interface CountDownListener {
        void onFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private long mEndSeconds;
    private int mType;
    private CountDownListener mListener;

    public CountDownView2(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(3 * density);
        setBackgroundDrawable(bg);
    }

    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }

    public void updateView(long endSeconds, int type) {
        mEndSeconds = endSeconds;
        mType = type;
        mHandler.removeCallbacks(mTick);
        tick();
    }

    private void tick() {
        long left = mEndSeconds - VelronoUtils.getCurrentTimeSeconds();
        if (left <= 0) {
            setText(format(0));
            if (mListener != null) {
                mListener.onFinish();
            }
            return;
        }
        setText(format(left));
        mHandler.postDelayed(mTick, 1000);
    }

    private String format(long seconds) {
        long days = seconds / 86400;
        long hours = mType == TYPE_WITH_DAYS ? (seconds % 86400) / 3600 : seconds / 3600;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        return mType == TYPE_WITH_DAYS && days > 0 ? days + "天 " + hms : hms;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEndSeconds > 0) {
            mHandler.removeCallbacks(mTick);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
