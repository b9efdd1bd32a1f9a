package com.velrono.android.module.superfan.limited.products;

import android.support.v7.widget.RecyclerView;

/**
 * A product list page of a limited-time sale session, as the session pager drives it.
 */
public interface ISFLimitedProductsFragment {

    boolean canScrollVertically(int direction);

    /** The outer list was flung past its end at y with this velocity; the list takes it over. */
    void onFlingOver(int y, long velocity);

    /** Pages share one pool of recycled item views. */
    void setRecyclerViewPool(RecyclerView.RecycledViewPool pool);

    void refresh();

    boolean isStarted();

    /** The session started, ended or is still to come. */
    void updateSessionState(int state);

    void notifyScrollChanged();

    /** Whether the session tabs above the list are stuck to the top. */
    void setSticked(boolean sticked);

    void scrollToTop();

    /** Moves the direction (back to top) view up by the height of a bottom bar. */
    void offsetDirectionView(int distance);
}
