package com.velrono.android.basicarc.ui.view.nested;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Page body whose upper part scrolls away before the inner list scrolls: the content (its last
 * child) is a vertical group whose second-to-last child is the sticky view, held at the top once
 * everything above it has scrolled away; the last child fills the rest. Pulling down at the very
 * top drags an optional refresh header (a NestedRefreshHeaderContainer first child) and, past the
 * refresh distance, starts a refresh until endRefresh.
 */
public class NestedStickyRefreshLayout extends FrameLayout implements NestedScrollingParent {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    public interface OnScrollChangeListener {
        void onScrollChange(NestedStickyRefreshLayout v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface OnViewStickListener {
        void onStick();

        void onNotStick();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshStateChangeListener {
        /** Pull progress, 1 at the refresh distance. */
        void onDrag(float progress);

        void onStateChanged(int oldState, int newState);
    }

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private final List<Runnable> mLayoutRunnables = new ArrayList<>();
    private final List<Runnable> mClosedRunnables = new ArrayList<>();
    private View mHeader;
    private View mContent;
    private int mStickyOffset;
    private int mRefreshDistance;
    private boolean mRefreshEnabled = true;
    private int mState = STATE_IDLE;
    private float mPull;
    private boolean mStuck;
    private ValueAnimator mAnimator;
    private OnScrollChangeListener mScrollChangeListener;
    private OnViewStickListener mStickListener;
    private OnRefreshListener mRefreshListener;
    private OnRefreshStateChangeListener mStateListener;

    public NestedStickyRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedStickyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setRefreshDistance(int distance) {
        mRefreshDistance = Math.max(1, distance);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setOnStickListener(OnViewStickListener listener) {
        mStickListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshStateChangeListener(OnRefreshStateChangeListener listener) {
        mStateListener = listener;
    }

    /** Runs the task after the next layout pass. */
    public void postOnLayout(Runnable runnable) {
        mLayoutRunnables.add(runnable);
        requestLayout();
    }

    /** Runs the task once no pull or refresh is going on (at once when none is). */
    public void postOnScrollClosedRunnable(Runnable runnable) {
        if (mState == STATE_IDLE && mPull == 0) {
            post(runnable);
        } else {
            mClosedRunnables.add(runnable);
        }
    }

    public boolean isStickyViewAtTop() {
        return mStickyOffset > 0 && getScrollY() >= mStickyOffset;
    }

    /** The sticky view sits at the top and no pull moves it. */
    public boolean isStickyViewSnapped() {
        return isStickyViewAtTop() && mPull == 0;
    }

    public void endRefresh() {
        animatePull(0, STATE_IDLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NestedRefreshHeaderContainer) {
                mHeader = child;
            } else {
                mContent = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent == null) {
            return;
        }
        int height = getMeasuredHeight();
        mStickyOffset = 0;
        if (mContent instanceof ViewGroup && ((ViewGroup) mContent).getChildCount() >= 2) {
            ViewGroup group = (ViewGroup) mContent;
            for (int i = 0; i < group.getChildCount() - 2; i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != GONE) {
                    mStickyOffset += child.getMeasuredHeight();
                }
            }
        }
        // The content is the page height plus what scrolls away, so the last child fills the page
        // under the sticky view.
        mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mStickyOffset, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeader != null) {
            int h = mHeader.getMeasuredHeight();
            mHeader.layout(0, -h, mHeader.getMeasuredWidth(), 0);
        }
        if (getScrollY() > mStickyOffset) {
            scrollTo(0, mStickyOffset);
        }
        List<Runnable> tasks = new ArrayList<>(mLayoutRunnables);
        mLayoutRunnables.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        boolean stuck = isStickyViewAtTop();
        if (stuck != mStuck) {
            mStuck = stuck;
            if (mStickListener != null) {
                if (stuck) {
                    mStickListener.onStick();
                } else {
                    mStickListener.onNotStick();
                }
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, mStickyOffset)));
    }

    // ---- nested scrolling ----

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        if (mAnimator != null && mState != STATE_REFRESHING) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        if (dy > 0 && mPull > 0 && mState != STATE_REFRESHING) {
            // Pushing back up first takes the pull away.
            float used = Math.min(mPull * 2, dy);
            setPull(mPull - used / 2);
            consumed[1] = (int) used;
        } else if (dy > 0 && getScrollY() < mStickyOffset) {
            int used = Math.min(dy, mStickyOffset - getScrollY());
            scrollBy(0, used);
            consumed[1] = used;
        } else if (dy < 0 && !target.canScrollVertically(-1) && getScrollY() > 0) {
            int used = Math.max(dy, -getScrollY());
            scrollBy(0, used);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && getScrollY() == 0 && mRefreshEnabled && mState != STATE_REFRESHING) {
            // Past the top, the pull follows at half the finger speed.
            setPull(mPull - dyUnconsumed / 2f);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return mPull > 0;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        mParentHelper.onStopNestedScroll(target);
        if (mState == STATE_REFRESHING) {
            return;
        }
        if (mPull >= mRefreshDistance && mRefreshEnabled) {
            animatePull(mRefreshDistance, STATE_REFRESHING);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (mPull > 0) {
            animatePull(0, STATE_IDLE);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    // ---- refresh pull ----

    private void setPull(float pull) {
        mPull = Math.max(0, pull);
        if (mContent != null) {
            mContent.setTranslationY(mPull);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(mPull);
        }
        if (mStateListener != null) {
            mStateListener.onDrag(mPull / mRefreshDistance);
        }
        if (mState != STATE_REFRESHING) {
            setState(mPull == 0 ? STATE_IDLE : mPull >= mRefreshDistance ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
        }
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        int old = mState;
        mState = state;
        if (mStateListener != null) {
            mStateListener.onStateChanged(old, state);
        }
    }

    private void animatePull(float target, final int endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (endState == STATE_REFRESHING) {
            setState(STATE_REFRESHING);
        }
        mAnimator = ValueAnimator.ofFloat(mPull, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPull((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (endState == STATE_IDLE) {
                    setState(STATE_IDLE);
                    List<Runnable> tasks = new ArrayList<>(mClosedRunnables);
                    mClosedRunnables.clear();
                    for (Runnable task : tasks) {
                        task.run();
                    }
                }
            }
        });
        mAnimator.start();
    }
}
