/*
 * Shows at most one workshop entry from a list as a vertical stack of inflated child views.
 * updateWorkShop reuses the children it already has. It inflates more children until the count is
 * right, removes extras from the end, then binds each remaining child to its model.
 */
package com.velrono.android.module.superfan.search.result.ui.view.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultWorkShop;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultWorkShopView;

import java.util.List;

public class SFSearchResultWorkShopCollectionView extends LinearLayout {

    private LayoutInflater mLayoutInflater;

    public SFSearchResultWorkShopCollectionView(Context context) {
        this(context, null);
    }

    public SFSearchResultWorkShopCollectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SFSearchResultWorkShopCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    public void updateWorkShop(List<SFSearchResultWorkShop> modelList) {
        int count, visibleCount;
        //工坊仅展示一个
        count = modelList == null ? 0 : modelList.size();
        // Caps the count at one. A list of 3 gives 1 and a null or empty list gives 0, so every
        // child is removed.
        visibleCount = Math.min(count, 1);
        while (getChildCount() < visibleCount) {
            // attachToRoot true adds the inflated root as a child of this layout. The cast below
            // needs that root to be an SFSearchResultWorkShopView.
            mLayoutInflater.inflate(R.layout.view_sf_search_result_work_shop, this, true);
        }
        while (getChildCount() > visibleCount) {
            // Trims from the last child so the first child, if present, is reused.
            removeViewAt(getChildCount() - 1);
        }
        for (int index = 0; index < visibleCount; index++) {
            SFSearchResultWorkShopView view = (SFSearchResultWorkShopView) getChildAt(index);
            // modelList is non-null here because visibleCount is above zero only when the list has
            // entries.
            view.updateWorkShop(modelList.get(index));
        }
    }

}
