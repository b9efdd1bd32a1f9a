package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of a filter group's values: a fixed number per line; the group grows with its lines
 * inside the scrolling filter panel, so the grid itself does not scroll.
 */
public class MainSearchFilterItemLayoutManager extends GridLayoutManager {

    public MainSearchFilterItemLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
