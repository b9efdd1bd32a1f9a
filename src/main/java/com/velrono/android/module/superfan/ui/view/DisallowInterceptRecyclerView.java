/*
 * RecyclerView variant with the same touch handling as the horizontal scroll view in this package:
 * it keeps ancestors from intercepting horizontal drags and pauses the nearest pull-down ancestor
 * while a gesture runs. On attach it looks up the nearest IScrollableView ancestor and registers
 * itself with it; on detach it removes itself. dispatchTouchEvent keeps the previous pointer
 * position in lastMotionX and lastMotionY, and uses lastAction to tell the first move of a gesture
 * from later ones.
 */
package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.IPullDownView;
import com.velrono.android.basicarc.ui.view.IScrollableView;

/**
 * 专门对横向滚动事件优化的参考
 * {@link com.velrono.android.module.superfan.ui.view.DisallowInterceptHorizontalScrollView}
 */

public class DisallowInterceptRecyclerView extends EasyMultiItemRecyclerView {

    /**
     * Pointer position at the previous event, reset to 0 on up or cancel.
     */
    private float lastMotionX;
    private float lastMotionY;

    /**
     * Stays -1 until the first event, then holds the action of the last event that was passed on
     * to super.
     */
    private int lastAction = -1;
    private IScrollableView scrollableView;

    public DisallowInterceptRecyclerView(Context context) {
        super(context);
    }

    public DisallowInterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowInterceptRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup runs on every attach, so it follows the ancestor chain the view has at that
        // time.
        scrollableView = getScrollableView(this);
        addDisallowInterceptView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeDisallowInterceptView();
    }

    /**
     * 由于可能会嵌套多个{@link DisallowInterceptRecyclerView},
     * 如果不手动添加，那么有可能找不到真正的{@code scrollableView}
     */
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getAction()) {
                // Down: record the start point and block parent interception and pull-down.
                case MotionEvent.ACTION_DOWN:
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    // 禁止父View下拉刷新
                    setParentPullDownViewEnable(false);
                    break;
                // Up and cancel give pull-down back to the parent.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 启用父View下拉刷新
                    setParentPullDownViewEnable(true);
                    lastMotionX = 0;
                    lastMotionY = 0;
                    break;
                // Differences are measured from the previous event, not from the down point, and
                // the stored position is updated before any early return.
                case MotionEvent.ACTION_MOVE:
                    float diffX;
                    float diffY;
                    float curX = event.getX();
                    float curY = event.getY();
                    diffX = Math.abs(curX - lastMotionX);
                    diffY = Math.abs(curY - lastMotionY);
                    lastMotionX = curX;
                    lastMotionY = curY;
                    // Only the first move decides. Example: from (100,50) to (106,52) gives diffX
                    // 6 >= diffY 2, so interception stays blocked and pull-down stays off; from
                    // (100,50) to (101,58) gives diffY 8, so the parent may intercept and
                    // pull-down is enabled again.
                    if (lastAction != MotionEvent.ACTION_MOVE) {
                        if (diffX >= diffY) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            if (diffX > 2) {
                                setParentPullDownViewEnable(false);
                            } else {
                                // A move of at most 2 px is consumed here without reaching super
                                // and without updating lastAction, so the next move is treated as
                                // the first again.
                                return true;
                            }
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                            if (diffY > 2) {
                                setParentPullDownViewEnable(true);
                            } else {
                                return true;
                            }
                        }
                    }
                // A move that has been decided falls through to here and is passed on to super.
                default:
                    break;
            }
            lastAction = event.getAction();
        }
        return super.dispatchTouchEvent(event);
    }

    private IScrollableView getScrollableView(View view) {
        ViewParent parent;
        parent = view.getParent();
        while (parent != null && !(parent instanceof IScrollableView)) {
            parent = parent.getParent();
        }
        if (parent instanceof IScrollableView) {
            return (IScrollableView) parent;
        } else {
            return null;
        }
    }

    /**
     * Walks the ancestors from the direct parent, setting each one's intercept flag to the
     * opposite of enable, and stops after switching the first IPullDownView found.
     */
    private void setParentPullDownViewEnable(boolean enable) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!enable);
            if (parent instanceof IPullDownView) {
                ((IPullDownView) parent).setEnable(enable);
                break;
            }
            parent = parent.getParent();
        }
    }
}
