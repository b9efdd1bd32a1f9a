package com.velrono.android.module.superfan.limited.products;

import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.module.superfan.base.model.SFLimitedProductsItemViewTypeDictionary;
import com.velrono.android.module.superfan.msf.ListDataConverter;

/**
 * The list groups of a limited-time sale session, with the view types of its product list.
 */
public class SFLimitedProductsListDataConverter extends ListDataConverter {

    private final SFLimitedProductsItemViewTypeDictionary mTypeDictionary =
            new SFLimitedProductsItemViewTypeDictionary();

    @Override
    protected int getViewType(MixedType item) {
        return mTypeDictionary.getViewType(item);
    }
}
