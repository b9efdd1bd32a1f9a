/*
 * Reports through a ViewWholeDisplayedListener when registered RecyclerView item views become
 * fully visible. Views are queued by addItemView. Each check walks the queue, calls the listener
 * for every view now shown whole, and keeps the rest for later. In STATE_CALCULATE_NORMAL, the
 * check runs on every scroll of the adapter's RecyclerView and compares against the RecyclerView's
 * bounds. In STATE_CALCULATE_SCREEN, it runs only when recordOutSideScroll is called and compares
 * against the screen. recordAllOnScreen reports the items currently fully visible, reading them
 * straight from the adapter without using the queue.
 */
package com.velrono.android.basicarc.anchor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.adapter.BaseRecyclerAdapter;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.basicarc.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class WholeDisplayHandler<T extends MultiItemEntity> {
    public static final int STATE_CALCULATE_NORMAL = 0;
    public static final int STATE_CALCULATE_SCREEN = 1;
    /**
     * The lower limit, in pixels, for the screen check; taken from the Activity or from the
     * application-wide value.
     */
    private int mScreenHeight;
    private int mState = STATE_CALCULATE_NORMAL;
    /**
     * Pixels cut from the bottom of the screen in the screen check. For example, with a 1920
     * screen and an offset of 120, a view must end at or above 1800.
     */
    private int mBottomOffset;
    private BaseRecyclerAdapter<T, ? extends BaseViewHolder> mAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private ArrayList<WholeDisplayViewWrapper<T>> mViewList = new ArrayList<>();
    private ViewWholeDisplayedListener<T> mDisplayedListener;

    public WholeDisplayHandler(Context context, @Nonnull BaseRecyclerAdapter<T, ? extends BaseViewHolder> adapter,
                               ViewWholeDisplayedListener<T> listener) {
        this.mAdapter = adapter;
        this.mDisplayedListener = listener;
        initScreenHeight(context);
    }

    public void setBottomOffset(int bottomOffset) {
        this.mBottomOffset = bottomOffset;
    }

    private void initScreenHeight(Context context) {
        if (context instanceof Activity) {
            mScreenHeight = Utils.getScreentHeight((Activity) context);
        }
        // A non-Activity context, or a measurement of 0 or less, falls back to
        // VelronoApplication.SCREEN_HEIGHT.
        if (mScreenHeight <= 0) {
            mScreenHeight = VelronoApplication.SCREEN_HEIGHT;
        }
    }

    /**
     * Does nothing if the adapter has no RecyclerView yet. mOnScrollListener then stays null, so
     * the next addItemView tries again.
     */
    private void addOnScrollListener() {
        RecyclerView recyclerView = mAdapter.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events are ignored in screen mode; there, recordOutSideScroll drives the
                // check instead.
                if (mState == STATE_CALCULATE_NORMAL) {
                    calculateDisplay(false);
                }
            }
        };
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * The scroll listener is attached before the null checks, so even a call with a null view can
     * register it. Each call queues one entry, so a view queued twice is reported twice.
     */
    public void addItemView(View itemView, T viewItem, int dataPos) {
        if (mOnScrollListener == null) {
            addOnScrollListener();
        }
        if (itemView == null || viewItem == null) {
            return;
        }
        WholeDisplayViewWrapper<T> viewWrapper = new WholeDisplayViewWrapper<>(viewItem, dataPos, itemView);
        mViewList.add(viewWrapper);
    }

    public void recordOutSideScroll() {
        if (mState == STATE_CALCULATE_SCREEN) {
            calculateDisplay(true);
        }
    }

    private void calculateDisplay(boolean onScreen) {
        // Works on a copy and rebuilds mViewList from the entries still pending, so a listener
        // that queues new views during its callback does not disturb the loop. Entries whose view
        // has been garbage-collected are dropped without a report. A reported entry is removed, so
        // each entry fires at most once.
        ArrayList<WholeDisplayViewWrapper<T>> tmpList = new ArrayList<>(mViewList);
        mViewList.clear();
        for (WholeDisplayViewWrapper<T> item : tmpList) {
            WeakReference<View> viewRefer = item.getViewRefer();
            if (viewRefer != null && viewRefer.get() != null) {
                View view = viewRefer.get();
                if (isWholeShown(view, onScreen)) {
                    if (mDisplayedListener != null) {
                        mDisplayedListener.onViewWholeDisplayed(view, item.getViewItem(), item.getDataPos());
                    }
                } else {
                    mViewList.add(item);
                }
            }
        }
    }

    private boolean isWholeShown(View view, boolean onScreen) {
        RecyclerView recyclerView = mAdapter.getRecyclerView();
        // Only direct children of the adapter's RecyclerView count; a view whose parent is another
        // layout, or that has no parent, counts as not shown.
        if (recyclerView == null || view.getParent() != recyclerView) {
            return false;
        }
        if (onScreen) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // The view must have a non-zero top, its whole height inside the visible rect, and a
            // bottom no lower than the screen height minus mBottomOffset.
            return rect.top != 0 && rect.bottom - rect.top == view.getHeight() && rect.bottom <= mScreenHeight - mBottomOffset;
        }
        // In scroll mode the top edge must not be above the RecyclerView and the bottom edge is
        // checked against the RecyclerView's height.
        return (view.getY() >= 0 && view.getY() + view.getHeight() <= recyclerView.getHeight());
    }

    /**
     * Reports every item that is currently shown whole on screen.
     */
    public void recordAllOnScreen() {
        if (mAdapter == null || mAdapter.getRecyclerView() == null) {
            return;
        }
        RecyclerView recyclerView = mAdapter.getRecyclerView();
        // The two ends are searched separately. Each adapter position between them, inclusive, is
        // passed to the listener if it maps to a data item.
        int firstIndex = findFirstWholeShown(recyclerView);
        int lastIndex = findLastWholeShown(recyclerView);
        if (firstIndex < 0 || lastIndex < 0) {
            return;
        }
        int wflIndex;
        for (int i = firstIndex; i <= lastIndex; i++) {
            // Converts an adapter position to a data index. With one header, position 3 becomes
            // index 2; the header itself gives -1, which getViewItem turns into null, so it is
            // skipped.
            wflIndex = i - mAdapter.getHeaderLayoutCount();
            T viewItem = getViewItem(mAdapter, wflIndex);
            View view = recyclerView.getLayoutManager().findViewByPosition(i);
            if (viewItem != null && mDisplayedListener != null) {
                mDisplayedListener.onViewWholeDisplayed(view, viewItem, wflIndex);
            }
        }
    }

    private int findLastWholeShown(@Nonnull RecyclerView recyclerView) {
        int firstVisibleIndex = RecyclerViewUtil.getFirstVisibleIndex(recyclerView);
        int lastVisibleIndex = RecyclerViewUtil.getLastVisibleIndex(recyclerView);
        if (firstVisibleIndex < 0 || lastVisibleIndex < 0) {
            return -1;
        }
        // Walks back from the last visible position and returns the first position that passes the
        // screen check, or -1 if none does.
        for (int i = lastVisibleIndex; i >= firstVisibleIndex; i--) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
            if (itemView != null && isWholeShown(itemView, true)) {
                return i;
            }
        }
        return -1;
    }

    private int findFirstWholeShown(@Nonnull RecyclerView recyclerView) {
        int firstVisibleIndex = RecyclerViewUtil.getFirstVisibleIndex(recyclerView);
        int lastVisibleIndex = RecyclerViewUtil.getLastVisibleIndex(recyclerView);
        if (firstVisibleIndex < 0 || lastVisibleIndex < 0) {
            return -1;
        }
        // Mirrors findLastWholeShown, scanning forward from the first visible position.
        for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
            if (itemView != null && isWholeShown(itemView, true)) {
                return i;
            }
        }
        return -1;
    }

    private T getViewItem(@Nonnull BaseRecyclerAdapter<T, ? extends BaseViewHolder> adapter, int pos) {
        List<T> datas = adapter.getData();
        // Out-of-range positions, including the negative ones produced by header rows, give null
        // instead of throwing.
        if (pos < 0 || pos >= datas.size()) {
            return null;
        }
        return datas.get(pos);
    }

    /**
     * Empties the queue so that no further reports come from views registered earlier; the scroll
     * listener stays attached to the RecyclerView.
     */
    public void destroy() {
        mViewList.clear();
    }

    public interface ViewWholeDisplayedListener<T> {
        void onViewWholeDisplayed(View view, T viewItem, int dataPos);
    }
}
