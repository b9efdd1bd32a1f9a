// Stand-in for the pull-to-refresh library's (com.handmark.pulltorefresh) base view: a vertical
// layout with a loading header hidden above a refreshable view. Pulling down while that view is
// at its top shows the header; releasing past the header's height starts a refresh and calls the
// OnRefreshListener; onRefreshComplete hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final String LABEL_PULL = "Pull to refresh";
    private static final String LABEL_RELEASE = "Release to refresh";
    private static final String LABEL_REFRESHING = "Loading...";

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderLabel;
    private final TextView mLastUpdatedLabel;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;

    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel.setText(label);
            mLastUpdatedLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderLabel = new TextView(context);
        mHeaderLabel.setText(LABEL_PULL);
        mLastUpdatedLabel = new TextView(context);
        mLastUpdatedLabel.setVisibility(View.GONE);
        mHeader.addView(mHeaderLabel);
        mHeader.addView(mLastUpdatedLabel);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header sits above the visible area until the view is pulled.
        setPadding(0, -mHeaderHeight, 0, 0);

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so a pull may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLabel.setText(LABEL_PULL);
        scrollTo(0, 0);
    }

    private void startRefreshing() {
        mRefreshing = true;
        mHeaderLabel.setText(LABEL_REFRESHING);
        scrollTo(0, -mHeaderHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && isReadyForPullStart() && event.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        int pull = Math.max(0, Math.round((event.getY() - mInitialY) / FRICTION));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, -pull);
                mHeaderLabel.setText(pull >= mHeaderHeight ? LABEL_RELEASE : LABEL_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pull >= mHeaderHeight) {
                    startRefreshing();
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return true;
        }
    }
}
