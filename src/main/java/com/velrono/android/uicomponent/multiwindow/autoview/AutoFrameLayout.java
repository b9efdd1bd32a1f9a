package com.velrono.android.uicomponent.multiwindow.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrono.android.uicomponent.multiwindow.MultiWindowChangeManager;
import com.velrono.android.uicomponent.multiwindow.OnMultiWindowChangeListener;

/**
 * A FrameLayout that lays itself and its children out again when its activity enters or leaves
 * multi-window mode (the window width changes). Registered with the activity's
 * MultiWindowChangeManager while attached. Subclasses that size views from the window width
 * extend resetSelf and resetChild; those whose sizes changed scale since the last layout say by
 * how much in getRate, and the fixed sizes of this view and its children are scaled by it.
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
        scaleSize(this, getRate());
        requestLayout();
    }

    /** Lays the child out again. */
    protected void resetChild(View child) {
        scaleSize(child, getRate());
        child.requestLayout();
    }

    /** The factor the fixed sizes are multiplied by at a reset; 1 keeps them. */
    protected float getRate() {
        return 1f;
    }

    private static void scaleSize(View view, float rate) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || rate == 1f || rate <= 0f) {
            return;
        }
        if (params.width > 0) {
            params.width = Math.round(params.width * rate);
        }
        if (params.height > 0) {
            params.height = Math.round(params.height * rate);
        }
    }
}
