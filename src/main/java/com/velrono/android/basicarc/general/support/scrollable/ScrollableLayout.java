package com.velrono.android.basicarc.general.support.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out one under the other, the last filling what is left of its height, and
 * scrolls the whole by up to maxScrollY so the top part (a header) slides away before the inner
 * content (the last child, asked through CanScrollVerticallyDelegate) scrolls. A fling that
 * outlasts the header goes on to the content through OnFlingOverListener. Without an explicit
 * maxScrollY, the header is everything above the draggable view (which then stays on top).
 */
public class ScrollableLayout extends ViewGroup {

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final List<OnScrollChangedListener> mScrollListeners = new ArrayList<OnScrollChangedListener>();

    private int mMaxScrollY = -1;
    private View mDraggableView;
    private CanScrollVerticallyDelegate mCanScrollDelegate;
    private OnFlingOverListener mFlingOverListener;

    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setMaxScrollY(int maxScrollY) {
        mMaxScrollY = Math.max(0, maxScrollY);
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
        requestLayout();
    }

    public int getMaxScrollY() {
        if (mMaxScrollY >= 0) {
            return mMaxScrollY;
        }
        int h = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View c = getChildAt(i);
            if (c == mDraggableView) {
                break;
            }
            if (c.getVisibility() != GONE) {
                h += c.getMeasuredHeight();
            }
        }
        return h;
    }

    /** The view that stays at the top once the header above it has scrolled away. */
    public void setDraggableView(View view) {
        mDraggableView = view;
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollListeners.remove(listener);
    }

    public void scrollToTop() {
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int count = getChildCount();
        int above = 0;
        for (int i = 0; i < count - 1; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) {
                continue;
            }
            c.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            above += c.getMeasuredHeight();
        }
        if (count > 0) {
            View last = getChildAt(count - 1);
            int visibleAbove = Math.max(0, above - getMaxScrollY());
            last.measure(childWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - visibleAbove), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) {
                continue;
            }
            c.layout(0, top, c.getMeasuredWidth(), top + c.getMeasuredHeight());
            top += c.getMeasuredHeight();
        }
    }

    private boolean contentCanScroll(int direction) {
        return mCanScrollDelegate != null && mCanScrollDelegate.canScrollVertically(direction);
    }

    /** Whether a drag by dy (positive: finger up) moves this layout rather than the content. */
    private boolean takesDrag(float dy) {
        int y = getScrollY();
        if (dy > 0) {
            return y < getMaxScrollY();
        }
        return y > 0 && !contentCanScroll(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = mLastY - ev.getY();
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop && takesDrag(dy)) {
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    if (takesDrag(dy)) {
                        scrollTo(0, clamp(Math.round(getScrollY() + dy)));
                    }
                    mLastY = ev.getY();
                    return true;
                }
                mLastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int vy = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(vy) > mMinFling) {
                        mScroller.fling(0, getScrollY(), 0, vy, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                    mDragging = false;
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    return true;
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, getMaxScrollY()));
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int target = mScroller.getCurrY();
        int max = getMaxScrollY();
        if (target > max) {
            scrollTo(0, max);
            // the header is gone: the rest of the fling goes on in the content
            if (mFlingOverListener != null) {
                int rest = mScroller.getFinalY() - target;
                long duration = mScroller.getDuration() - mScroller.timePassed();
                if (rest > 0 && duration > 0) {
                    mFlingOverListener.onFlingOver(rest, duration);
                }
            }
            mScroller.forceFinished(true);
            return;
        }
        if (target < 0) {
            scrollTo(0, 0);
            mScroller.forceFinished(true);
            return;
        }
        scrollTo(0, target);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int max = getMaxScrollY();
        for (OnScrollChangedListener listener : new ArrayList<OnScrollChangedListener>(mScrollListeners)) {
            listener.onScrollChanged(t, oldt, max);
        }
    }
}
