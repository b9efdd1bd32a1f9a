package com.velrono.android.module.superfan.limited.products;

import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;

/**
 * The product binder of each product view type of the mixed lists: whole-line rows for the
 * whole-line types, grid cells for the others.
 */
public class SFMixedProductDataBinderProvider {

    private final SFLimitedDataBinder mCellBinder = new SFLimitedDataBinder(false);
    private final SFLimitedDataBinder mWholeLineBinder = new SFLimitedDataBinder(true);

    /** Null for a type that is not a product. */
    public SFLimitedDataBinder provideDataBinder(int viewType) {
        switch (viewType) {
            case SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_OLD:
            case SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_REC:
                return mCellBinder;
            case SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_WHOLELINE:
            case SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_WHOLELINE_HOT:
            case SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_WHOLELINE_NEW:
                return mWholeLineBinder;
            default:
                return null;
        }
    }
}
