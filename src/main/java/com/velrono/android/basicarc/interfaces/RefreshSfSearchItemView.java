package com.velrono.android.basicarc.interfaces;

import com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment;

/** An item view of the category detail list, refilled from its data. */
public interface RefreshSfSearchItemView {
    void updateUIByData(SuperfanSearchCategoryDetailFragment.CatItemData data, boolean isLast);
}
