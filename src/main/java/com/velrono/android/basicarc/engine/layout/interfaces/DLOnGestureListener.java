/*
 * Turns fling gestures into swipe events on a root view. Each of the four directions is enabled
 * separately, and onFling tests each enabled direction against a distance and a speed threshold.
 * Every match is reported to the root view with the name and extra info of the attached view.
 * While the root view is null, onFling returns false and reports nothing.
 */
package com.velrono.android.basicarc.engine.layout.interfaces;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.util.Utils;

public class DLOnGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum travel between the down and up points along the swipe axis. The test is strict, so
     * exactly 120 does not count.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;//触摸事件的有效长度，单位：PX
    /**
     * Minimum absolute fling speed along the same axis, in pixels per second as reported by
     * GestureDetector.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    protected boolean mDetectSwipeLeftEvent, mDetectSwipeUpEvent, mDetectSwipeRightEvent, mDetectSwipeDownEvent;
    protected DLView mRootView;
    protected View mView;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || mRootView == null) {
            return false;
        }
        // The four checks are independent, so a diagonal fling can fire two events, such as left
        // and up, and still returns true once.
        boolean consumeEvent = false;
        //向左滑动
        if (mDetectSwipeLeftEvent && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // A start x of 300 and an end x of 150 give a travel of 150, which is over 120, and a
            // velocityX of -500 passes 200 as an absolute value.
            consumeEvent = true;
            mRootView.onEvent(8, mRootView, mRootView.getNameByView(mView), Utils.getExtraInfo(mView));
        }
        //向上滑动
        if (mDetectSwipeUpEvent && e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            consumeEvent = true;
            mRootView.onEvent(9, mRootView, mRootView.getNameByView(mView), Utils.getExtraInfo(mView));
        }
        //向右滑动
        if (mDetectSwipeRightEvent && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            consumeEvent = true;
            mRootView.onEvent(10, mRootView, mRootView.getNameByView(mView), Utils.getExtraInfo(mView));
        }

        //向下滑动
        if (mDetectSwipeDownEvent && e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            consumeEvent = true;
            mRootView.onEvent(11, mRootView, mRootView.getNameByView(mView), Utils.getExtraInfo(mView));
        }
        return consumeEvent;
    }

    public void setRootView(DLView rootView) {
        mRootView = rootView;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setDetectSwipeLeftEvent(boolean detectSwipeLeftEvent) {
        mDetectSwipeLeftEvent = detectSwipeLeftEvent;
    }

    public void setDetectSwipeUpEvent(boolean detectSwipeUpEvent) {
        mDetectSwipeUpEvent = detectSwipeUpEvent;
    }

    public void setDetectSwipeRightEvent(boolean detectSwipeRightEvent) {
        mDetectSwipeRightEvent = detectSwipeRightEvent;
    }

    public void setDetectSwipeDownEvent(boolean detectSwipeDownEvent) {
        mDetectSwipeDownEvent = detectSwipeDownEvent;
    }

    /**
     * True when at least one direction is enabled.
     */
    public boolean detectSwipeGesture() {
        return mDetectSwipeLeftEvent
                || mDetectSwipeUpEvent
                || mDetectSwipeRightEvent
                || mDetectSwipeDownEvent;
    }
}
