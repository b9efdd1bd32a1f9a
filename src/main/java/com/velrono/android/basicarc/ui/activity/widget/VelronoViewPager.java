package com.velrono.android.basicarc.ui.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, and whose page changes can skip the slide
 * animation.
 */
public class VelronoViewPager extends ViewPager {

    private boolean mScrollable = true;
    private boolean mNeedAnimation = true;

    public VelronoViewPager(Context context) {
        super(context);
    }

    public VelronoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setNeedAnimation(boolean needAnimation) {
        mNeedAnimation = needAnimation;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, mNeedAnimation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
