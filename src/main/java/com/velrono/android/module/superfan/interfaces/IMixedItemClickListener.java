package com.velrono.android.module.superfan.interfaces;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;

/**
 * Clicks the mixed (brand and product) list adapters hand back to the view that shows the list.
 */
public interface IMixedItemClickListener {

    /** A dynamic layout item with no action of its own was clicked; tag names the clicked part. */
    void onRecyclerViewItemClick(String tag, int position, ViewItem<MixedType> viewItem, DLView dlView);

    /** A product shown inside a brand's dynamic layout was clicked. */
    void handleDLProductInBrandClicked(BrandBean brandBean, String productId);

    void onNegativeFeedbackShown(int position, ViewItem<MixedType> viewItem, String tag);

    void onNegativeFeedbackShownTagClick(int position, ViewItem<MixedType> viewItem, String tag);

    void onNegativeFeedbackClick(int position, ViewItem<MixedType> viewItem, String tag);
}
