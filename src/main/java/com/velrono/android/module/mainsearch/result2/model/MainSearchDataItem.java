package com.velrono.android.module.mainsearch.result2.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the search result list: its data and what kind of row it is (1 product, 2 ad,
 * 3 hot words, 4 recommended words, 5 header picture, 6 coupon product, 7 shop product).
 */
public class MainSearchDataItem implements MultiItemEntity {

    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_HOT_TAGS = 3;

    private final Object mData;
    private final int mType;

    public MainSearchDataItem(Object data, int type) {
        mData = data;
        mType = type;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
