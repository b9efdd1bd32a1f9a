package com.velrono.android.module.mainsearch.result.model.filter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The price range filter: no values to pick, the user types the lowest and highest price. Its
 * selection is the two bounds (an empty one stands for no bound), as "min,max".
 */
public class PriceFilterItem extends AttributeFilterItem {

    private String mMinPrice;
    private String mMaxPrice;

    public PriceFilterItem(String id, String name, String type) {
        super(id, name, type, 1);
    }

    public String getMinPrice() {
        return mMinPrice;
    }

    public String getMaxPrice() {
        return mMaxPrice;
    }

    public void setPriceRange(String minPrice, String maxPrice) {
        mMinPrice = minPrice == null ? null : minPrice.trim();
        mMaxPrice = maxPrice == null ? null : maxPrice.trim();
    }

    @Override
    public List<AttributeElement> getSelectedElements() {
        List<AttributeElement> selected = new ArrayList<>();
        if (TextUtils.isEmpty(mMinPrice) && TextUtils.isEmpty(mMaxPrice)) {
            return selected;
        }
        String min = mMinPrice == null ? "" : mMinPrice;
        String max = mMaxPrice == null ? "" : mMaxPrice;
        selected.add(new AttributeElement(min, min));
        selected.add(new AttributeElement(max, max));
        return selected;
    }

    @Override
    public void reset() {
        super.reset();
        mMinPrice = null;
        mMaxPrice = null;
    }
}
