package com.velrono.android.module.superfan.search.result.ui.view;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The item animator of the result lists: rows changed in place are redrawn without the cross
 * fade, so images do not flash when a row rebinds; adds, moves and removes still animate.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
