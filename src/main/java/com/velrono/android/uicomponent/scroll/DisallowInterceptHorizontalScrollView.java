/*
 * A HorizontalScrollView that competes with its ancestors for touch gestures. On touch down it
 * stops parents from intercepting and disables the nearest IPullDownView ancestor. A following
 * move then picks a direction from its per-event deltas: mostly horizontal keeps the gesture here,
 * mostly vertical hands it back to the parents and re-enables pull-down. On attach it registers
 * with the nearest IScrollableView ancestor, and it unregisters on detach. The lastAction field
 * gates the direction decision, so it runs only while the previously recorded action was not a
 * move.
 */
package com.velrono.android.uicomponent.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.velrono.android.uicomponent.scroll.interfaces.IPullDownView;
import com.velrono.android.uicomponent.scroll.interfaces.IScrollableView;

public class DisallowInterceptHorizontalScrollView extends HorizontalScrollView {


    private IScrollableView scrollableView;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * -1 matches no MotionEvent action, so the first move after creation is always evaluated.
     */
    private int lastAction = -1;


    public DisallowInterceptHorizontalScrollView(Context context) {
        super(context);
    }

    public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup is done here because the parent chain is complete only once the view is
        // attached; a null result makes add and remove do nothing.
        scrollableView = getScrollableView(this);
        addDisallowInterceptView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeDisallowInterceptView();
    }

    public void addDisallowInterceptView() {
        if (scrollableView != null) {
            scrollableView.addDisallowInterceptView(this);
        }
    }

    public void removeDisallowInterceptView() {
        if (scrollableView != null) {
            scrollableView.removeDisallowInterceptView(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // Without a parent there is no one to negotiate with, so events go straight to the default
        // handling.
        if (parent == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // The gesture is claimed at once, before any direction is known, so a parent
                // cannot intercept the first moves.
                parent.requestDisallowInterceptTouchEvent(true);
                setParentPullDownViewEnable(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float curMotionX = ev.getX();
                float curMotionY = ev.getY();
                // Deltas are measured between consecutive events, not from the down point, because
                // the last coordinates are overwritten below.
                float deltaX = Math.abs(curMotionX - lastMotionX);
                float deltaY = Math.abs(curMotionY - lastMotionY);
                lastMotionX = curMotionX;
                lastMotionY = curMotionY;
                if (deltaX >= deltaY) {
                    // A move already recorded as the last action skips the decision and goes to
                    // the superclass.
                    if (lastAction == MotionEvent.ACTION_MOVE) {
                        break;
                    }
                    parent.requestDisallowInterceptTouchEvent(true);
                    // Example: deltaX 5, deltaY 1 is horizontal and exceeds 2, so pull-down stays
                    // off and the event is dispatched normally. Example: deltaX 1.5 returns true
                    // without dispatching and without updating lastAction, so the next move is
                    // judged again.
                    if (deltaX > 2) {
                        setParentPullDownViewEnable(false);
                    } else {
                        return true;
                    }
                } else {
                    if (lastAction == MotionEvent.ACTION_MOVE) {
                        break;
                    }
                    // Vertical wins here, so interception is allowed again and the parents can
                    // take the gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                    if (deltaY > 2) {
                        setParentPullDownViewEnable(true);
                        // Returning false skips the superclass and leaves lastAction unchanged.
                        // Re-enabling pull-down also clears the disallow flag on every ancestor up
                        // to the IPullDownView.
                        return false;
                    } else {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture ends, pull-down is restored and the stored coordinates are
                // reset for the next touch.
                setParentPullDownViewEnable(true);
                lastMotionX = 0;
                lastMotionY = 0;
                break;
        }
        // lastAction is recorded only on paths that reach the superclass dispatch.
        lastAction = ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the nearest ancestor implementing IScrollableView, or null if none exists.
     */
    private IScrollableView getScrollableView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof IScrollableView) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent instanceof IScrollableView) {
            return (IScrollableView) parent;
        } else {
            return null;
        }
    }


    /**
     * Walks up the parents, toggling touch interception on each, until the first
     * IPullDownView, whose pull-down is then switched on or off.
     */
    private void setParentPullDownViewEnable(boolean enable) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!enable);
            if (parent instanceof IPullDownView) {
                IPullDownView pullDownView = (IPullDownView) parent;
                pullDownView.setEnable(enable);
                break;
            }
            parent = parent.getParent();
        }
    }

}
