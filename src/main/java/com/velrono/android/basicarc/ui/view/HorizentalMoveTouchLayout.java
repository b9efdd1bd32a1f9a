package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * Layout for horizontally swiped content inside vertical scrollers: once a drag is clearly
 * sideways it keeps its parents from taking the touch; a mostly vertical drag is left to them.
 */
public class HorizentalMoveTouchLayout extends LinearLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDecided;

    public HorizentalMoveTouchLayout(Context context) {
        this(context, null);
    }

    public HorizentalMoveTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizentalMoveTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDecided = false;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDecided && parent != null) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mDecided = true;
                        parent.requestDisallowInterceptTouchEvent(dx >= dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
