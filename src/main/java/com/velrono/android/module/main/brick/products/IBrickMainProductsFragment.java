package com.velrono.android.module.main.brick.products;

import android.support.v7.widget.RecyclerView;

/**
 * A category page of products on the brick main page, as its pager drives it.
 */
public interface IBrickMainProductsFragment {

    void setRecyclerViewPool(RecyclerView.RecycledViewPool pool);

    /** True once the page has started loading. */
    boolean isStarted();

    void refresh(String referPage);

    void setViewScrollListener(RecyclerView.OnScrollListener listener);

    void scrollToTop();

    void updateSessionState(int sessionState);

    void notifyScrollChanged();

    void setSticked(boolean sticked);
}
