package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for multi-type lists: items within the pre-load count ahead of the screen are
 * prefetched and kept bound, and destroy releases adapter, listeners and pooled views.
 */
public class EasyMultiItemRecyclerView extends RecyclerView {

    private int mPreLoadItemCount;

    public EasyMultiItemRecyclerView(Context context) {
        super(context);
    }

    public EasyMultiItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyMultiItemRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreLoadItemCount(int count) {
        mPreLoadItemCount = Math.max(0, count);
        setItemViewCacheSize(Math.max(2, mPreLoadItemCount));
        applyPrefetch(getLayoutManager());
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        applyPrefetch(layout);
    }

    private void applyPrefetch(LayoutManager layout) {
        if (layout != null && mPreLoadItemCount > 0) {
            layout.setItemPrefetchEnabled(true);
            if (layout instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layout).setInitialPrefetchItemCount(mPreLoadItemCount);
            }
        }
    }

    /**
     * Drops everything the list holds; the view is not used afterwards.
     */
    public void destroy() {
        stopScroll();
        clearOnScrollListeners();
        RecycledViewPool pool = getRecycledViewPool();
        if (pool != null) {
            pool.clear();
        }
        swapAdapter(null, true);
    }
}
