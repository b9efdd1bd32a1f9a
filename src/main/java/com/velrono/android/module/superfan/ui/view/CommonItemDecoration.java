package com.velrono.android.module.superfan.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing for grid lists (GridLayoutManager or StaggeredGridLayoutManager): a divider between the
 * columns, shared out so every column keeps the same width, and above every row but the first.
 * The column and row helpers are for subclasses that space items by their place. A span count of
 * 0 takes the layout manager's.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mDivider;

    public CommonItemDecoration(int spanCount) {
        this(spanCount, 0);
    }

    public CommonItemDecoration(int spanCount, int divider) {
        mSpanCount = spanCount;
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = getSpanIndex(view);
        if (isFull(view, spanCount)) {
            outRect.set(0, isTop(parent, position, spanCount) ? 0 : mDivider, 0, 0);
            return;
        }
        outRect.left = column * mDivider / spanCount;
        outRect.right = mDivider - (column + 1) * mDivider / spanCount;
        outRect.top = isTop(parent, position, spanCount) ? 0 : mDivider;
        outRect.bottom = 0;
    }

    protected int getSpanCount(RecyclerView parent) {
        if (mSpanCount > 0) {
            return mSpanCount;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    private static int getSpanIndex(View view) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            return Math.max(0, ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex());
        }
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            return Math.max(0, ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex());
        }
        return 0;
    }

    private static int getSpanSize(View view) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            return ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
        }
        return 1;
    }

    /** Whether the view sits in the first column. */
    protected boolean isLeft(View view, int spanCount) {
        return getSpanIndex(view) == 0;
    }

    /** Whether the view sits in the last column. */
    protected boolean isRight(View view, int spanCount) {
        return getSpanIndex(view) + getSpanSize(view) >= spanCount;
    }

    /** Whether the view takes the whole row. */
    protected boolean isFull(View view, int spanCount) {
        if (spanCount <= 1) {
            return true;
        }
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan();
        }
        return getSpanSize(view) >= spanCount;
    }

    /** Whether the item at position is in the first row. */
    protected boolean isTop(RecyclerView parent, int position, int spanCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
        }
        return position < spanCount;
    }

    /** Whether the item at position is in the last row. */
    protected boolean isBottom(RecyclerView parent, int position, int spanCount) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            return lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        return position >= count - spanCount;
    }
}
