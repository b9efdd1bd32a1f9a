/*
 * Shows a drawable over the page for a set time, with optional fade-in and fade-out. setParams
 * stores the configuration, and show() applies size, position, background and image, then posts a
 * delayed hide message. That message reaches hide() through the handler callback, and hide() fades
 * the view out before making it GONE. Detaching from the window cancels any running fade.
 */
package com.velrono.android.module.webview.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.base.ui.view.BaseViewLL;
import com.velrono.android.basicarc.util.Utils;

/**
 * 返利自定义的view
 * 用于在页面上展示特定时间的加载图片
 *
 */
public class LoadingView extends BaseViewLL {
    /**
     * The only message the handler acts on; it triggers hide().
     */
    private static final int MESSAGE_HIDE = 1;

    private static final int DEFAULT_WIDTH = 100;
    private static final int DEFAULT_HEIGHT = 100;
    /** 宽度 */
    private int mWidth = Utils.dip2px(DEFAULT_WIDTH);
    /** 高度 */
    private int mHeight = Utils.dip2px(DEFAULT_HEIGHT);
    /** x坐标 */
    private int mX = -1;
    /** y坐标 */
    private int mY = -1;
    /** 背景颜色 */
    private int mBackgroundColor = Color.TRANSPARENT;
    /** 动画元素图片 */
    private Drawable mDrawable;
    /** 展示时间 */
    private int mDuration;
    /** 渐变显示时间 */
    private int mFadeinDuration;
    /** 渐变显示加载动画 */
    private ViewPropertyAnimator mFadeinAnimator;
    /** 渐变消失时间 */
    private int mFadeoutDuration;
    /** 渐变消失动画 */
    private ViewPropertyAnimator mFadeoutAnimator;

    private ImageView mImageView;
    private LinearLayout.LayoutParams mLayoutParams;
    private Handler mHandler;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The handler uses the looper of the thread that builds the view, so the delayed hide runs
        // there.
        mHandler = new Handler(new HandlerCallback());
        // Being clickable makes the overlay take touches instead of passing them to views beneath
        // it.
        setClickable(true);
        mImageView = new ImageView(context);
        mLayoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        addView(mImageView, mLayoutParams);
    }

    /**
     * 用于设置加载动画参数
     * @param param
     *         加载动画参数
     */
    public void setParams(Params param) {
        // Drawable, duration and background are always overwritten. Size, position and fade times
        // change only when valid, so a fade time once set cannot be reset to 0 here.
        this.mDrawable = param.drawable;
        this.mDuration = param.duration;
        if (param.width > 0) {
            this.mWidth = param.width;
        }
        if (param.height > 0) {
            this.mHeight = param.height;
        }
        if (param.x >= 0) {
            this.mX = param.x;
        }
        if (param.y >= 0) {
            this.mY = param.y;
        }
        this.mBackgroundColor = param.backgroundColor;

        if (param.fadeinDuration > 0) {
            mFadeinDuration = param.fadeinDuration;
        }
        if (param.fadeoutDuration > 0) {
            mFadeoutDuration = param.fadeoutDuration;
        }
    }

    /**
     * 展示加载动画
     */
    public void show() {
        // Without a drawable or a positive duration nothing is shown.
        if (mDrawable == null || mDuration <= 0) {
            return;
        }
        setVisibility(VISIBLE);
        // Stops an earlier fade-out and drops its listener, which would otherwise hide the view again.
        animate().setListener(null).cancel();
        if (mFadeinDuration > 0) {
            // Animates from the current alpha to fully opaque, so a view caught mid fade-out
            // resumes from its partial alpha.
            mFadeinAnimator = animate().alphaBy(0).alpha(1).setDuration(mFadeinDuration);
            mFadeinAnimator.start();
        } else {
            setAlpha(1);
        }
        adjustSize();
        setBackgroundColor(mBackgroundColor);
        mImageView.setImageDrawable(mDrawable);
        // Dropping the pending hide restarts the timer. For example, show at 0ms and again at
        // 1500ms with 2000ms duration hides at 3500ms.
        mHandler.removeMessages(MESSAGE_HIDE);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE, mDuration);
    }

    /**
     * A negative x centres horizontally and a negative y centres vertically, or fully when both
     * are negative. Non-negative values become left or top margins. When both are set, the gravity
     * is left unchanged.
     */
    private void adjustSize() {
        mLayoutParams.width = mWidth;
        mLayoutParams.height = mHeight;
        if (mX < 0) {
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mLayoutParams.leftMargin = mX;
        }
        if (mY < 0) {
            setGravity(mX < 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        } else {
            mLayoutParams.topMargin = mY;
        }
        mImageView.setLayoutParams(mLayoutParams);
    }

    public void hide() {
        // Cancels the timer so a manual hide is not followed by a second hide later.
        mHandler.removeMessages(MESSAGE_HIDE);
        if (mFadeoutDuration > 0) {
            // The end listener makes the view GONE; show() clears it so a cancelled fade-out
            // cannot hide a fresh show.
            mFadeoutAnimator = animate().alpha(0).setDuration(mFadeoutDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }
            });
            mFadeoutAnimator.start();
        } else {
            setVisibility(GONE);
        }
    }

    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE:
                    hide();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFadeinAnimator != null) {
            mFadeinAnimator.cancel();
        }
        if (mFadeoutAnimator != null) {
            mFadeoutAnimator.cancel();
        }
    }
    /**
     * 用于设置加载动画参数
     */
    public static class Params {
        /**
         * A width or height of 0 or less keeps the current size, and -1 for x or y keeps centring.
         * A fade time of 0 or less keeps the current fade time.
         */
        public Drawable drawable;
        public int duration;
        public int width;
        public int height;
        public int x = -1;
        public int y = -1;
        public int backgroundColor = Color.TRANSPARENT;
        public int fadeinDuration;
        public int fadeoutDuration;
    }

}
