package com.velrono.android.module.main.brick.products;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.velrono.android.basicarc.util.Utils;

/**
 * Makes the staggered grid of product lists: more columns on a tablet than on a phone.
 */
public class ProductsStaggeredGridLayoutFactory {

    private ProductsStaggeredGridLayoutFactory() {
    }

    /**
     * @param tabletSpanCount columns on a tablet
     * @param phoneSpanCount  columns on a phone
     * @param orientation     {@link StaggeredGridLayoutManager#VERTICAL} (1) or HORIZONTAL (0)
     */
    public static StaggeredGridLayoutManager getStaggeredGridLayoutManager(int tabletSpanCount, int phoneSpanCount, int orientation) {
        int spanCount = Utils.isTablet() ? tabletSpanCount : phoneSpanCount;
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(spanCount, orientation);
        // Items keep their columns, so the list does not jump when it scrolls back to the top.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return manager;
    }
}
