package com.velrono.android.basicarc.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two faces (its first two children) and flips between them around the vertical axis:
 * the shown face turns away, then the other face turns in.
 */
public class FlipLayout extends FrameLayout {

    private long mDuration = 600;
    private boolean mShowingBack;
    private boolean mAnimating;

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time for a whole flip, both halves. */
    public void setDuration(long duration) {
        mDuration = Math.max(0, duration);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    public void startAnimate() {
        if (mAnimating || getChildCount() < 2) {
            return;
        }
        final View from = getChildAt(mShowingBack ? 1 : 0);
        final View to = getChildAt(mShowingBack ? 0 : 1);
        mAnimating = true;
        float distance = 8000 * getResources().getDisplayMetrics().density;
        from.setCameraDistance(distance);
        to.setCameraDistance(distance);
        ObjectAnimator out = ObjectAnimator.ofFloat(from, "rotationY", 0f, 90f);
        out.setDuration(mDuration / 2);
        out.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                from.setVisibility(INVISIBLE);
                from.setRotationY(0f);
                to.setRotationY(-90f);
                to.setVisibility(VISIBLE);
                ObjectAnimator in = ObjectAnimator.ofFloat(to, "rotationY", -90f, 0f);
                in.setDuration(mDuration / 2);
                in.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        mShowingBack = !mShowingBack;
                        mAnimating = false;
                    }
                });
                in.start();
            }
        });
        out.start();
    }
}
