package com.velrono.android.module.mainsearch.result.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of a search result list: one item per filter group, with the values picked.
 */
public class FilterSetting {

    private final List<AttributeFilterItem> mFilterItemList = new ArrayList<>();

    public FilterSetting(List<AttributeFilterItem> items) {
        if (items != null) {
            for (AttributeFilterItem item : items) {
                if (item != null) {
                    mFilterItemList.add(item);
                }
            }
        }
    }

    public List<AttributeFilterItem> getFilterItemList() {
        return mFilterItemList;
    }

    public boolean isEmpty() {
        return mFilterItemList.isEmpty();
    }

    /** Unpicks every value of every group. */
    public void reset() {
        for (AttributeFilterItem item : mFilterItemList) {
            item.reset();
        }
    }
}
