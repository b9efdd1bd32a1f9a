/*
 * Maps each mixed-type item to a RecyclerView view type and each view type to a layout resource.
 * getViewType chooses by getSFMixedType() and a field of the item, and AdGroupViewLayoutMapper
 * decides ad groups. getLayoutId asks that mapper first and otherwise uses the local table filled
 * in the constructor.
 */
package com.velrono.android.module.main.brick.products.adapter;

import android.util.SparseIntArray;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewLayoutMapper;
import com.velrono.android.module.ad.model.bean.AdGroup;

public class BrickMainProductsItemViewTypeDictionary {

    public static final int INVALID_VIEW_TYPE = -1;

    public static final int VIEW_TYPE_BRAND_1 = 1;
    public static final int VIEW_TYPE_BRAND_2 = 2;
    public static final int VIEW_TYPE_PRODUCT = 3;

    public static final int VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE = 4;
    public static final int VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN = 5;
    public static final int VIEW_TYPE_ANCHOR = 6;

    public static final int INVALID_LAYOUT_RES_ID = -1;

    private final SparseIntArray mMap = new SparseIntArray(5);

    public BrickMainProductsItemViewTypeDictionary() {
        // brand
        mMap.put(VIEW_TYPE_BRAND_1, R.layout.layout_view_brand_b4_b);
        mMap.put(VIEW_TYPE_BRAND_2, R.layout.layout_view_brand_b4_c);
        // product
        mMap.put(VIEW_TYPE_PRODUCT, R.layout.brick_main_item_product);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE, R.layout.layout_sflimited_view_ad_whole_line);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN, R.layout.layout_view_brick_ad_one_column);
        mMap.put(VIEW_TYPE_ANCHOR, R.layout.layout_view_brick_main_anchor);
    }

    /**
     * Null items and unlisted mixed types return INVALID_VIEW_TYPE. Each case casts to the bean
     * type it expects, so a type 3 item must be a BrandBean and a type 1 or 2 item an
     * Advertisement.
     */
    public int getViewType(MixedType mixedType) {
        int viewType = INVALID_VIEW_TYPE;
        if (mixedType == null) return viewType;
        switch (mixedType.getSFMixedType()) {
            case 3: // brand
                final int style = ((BrandBean)mixedType).getStyle();
                // Styles 2 and 3 share the second brand layout; every other style, e.g. 1, uses
                // the first.
                viewType = (style == 2 || style == 3) ? VIEW_TYPE_BRAND_2 : VIEW_TYPE_BRAND_1;
                break;
            case 4: // product
                viewType = VIEW_TYPE_PRODUCT;
                break;
            case 1: // advertisement
            case 2:
                final boolean isWholeLineAd = ((Advertisement) mixedType).isWholeLine();
                viewType = isWholeLineAd ? VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE : VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN;
                break;
            case 0: // ad group
                viewType = AdGroupViewLayoutMapper.getViewType((AdGroup) mixedType);
                break;
            case 5: // anchor
                viewType = VIEW_TYPE_ANCHOR;
                break;
        }
        return viewType;
    }

    public int getLayoutId(int viewType) {
        // The ad-group mapper wins for any view type it knows, even one equal to a local constant.
        // Only when it returns -1 is the local table used, which gives INVALID_LAYOUT_RES_ID for
        // unknown types.
        final int adLayoutId = AdGroupViewLayoutMapper.query(viewType);
        if (adLayoutId != -1) return adLayoutId;
        return mMap.get(viewType, INVALID_LAYOUT_RES_ID);
    }

    public SparseIntArray getLayoutMap() {
        // Returns a copy holding only the six local entries and no ad-group layouts, so callers
        // cannot change the table.
        return this.mMap.clone();
    }

}
