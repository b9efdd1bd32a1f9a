package com.velrono.android.uicomponent.multiwindow.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velrono.android.uicomponent.multiwindow.MultiWindowChangeManager;
import com.velrono.android.uicomponent.multiwindow.OnMultiWindowChangeListener;

/**
 * A FrameLayout that lays itself and its children out again when its activity enters or leaves
 * multi-window mode (the window width changes). Registered with the activity's
 * MultiWindowChangeManager while attached. Subclasses that size views from the window width
 * extend resetSelf and resetChild.
 */
public class AutoFrameLayout extends FrameLayout implements OnMultiWindowChangeListener {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MultiWindowChangeManager.getInstance(getContext()).register(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MultiWindowChangeManager.getInstance(getContext()).unregister(this);
    }

    @Override
    public void onMultiWindowChange(boolean isInMultiWindowMode) {
        resetSelf();
        for (int i = 0; i < getChildCount(); i++) {
            resetChild(getChildAt(i));
        }
    }

    /** Lays this view out again. */
    protected void resetSelf() {
        requestLayout();
    }

    /** Lays the child out again. */
    protected void resetChild(View child) {
        child.requestLayout();
    }
}
