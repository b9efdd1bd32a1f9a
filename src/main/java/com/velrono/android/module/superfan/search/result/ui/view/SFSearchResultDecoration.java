package com.velrono.android.module.superfan.search.result.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing around the search result rows: half the spacing on each side, so neighbours are one
 * spacing apart; header and footer rows (full span) get none.
 */
public class SFSearchResultDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    public SFSearchResultDecoration(int spacing) {
        mSpacing = spacing;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int half = mSpacing / 2;
        outRect.set(half, half, half, half);
    }

}
