/*
 * Maps items of a mixed product list to integer view types, and view types to layout resource ids.
 * getViewType picks a type from the item's mixed-type code and, for brands and ads, from a style
 * value or whole-line flag, while ad groups are typed by AdGroupViewLayoutMapper. getLayoutId asks
 * that mapper first and falls back to the local table filled in the constructor.
 */
package com.velrono.android.module.superfan.base.model;

import android.util.SparseIntArray;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewLayoutMapper;
import com.velrono.android.module.ad.model.bean.AdGroup;

public class SFLimitedProductsItemViewTypeDictionary {

    public static final int VIEW_TYPE_BRAND_1 = 1;
    public static final int VIEW_TYPE_BRAND_2 = 2;
    public static final int VIEW_TYPE_PRODUCT = 3;
    public static final int VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE = 4;
    public static final int VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN = 5;
    public static final int VIEW_TYPE_ANCHOR = 6;
    public static final int VIEW_TYPE_BRAND_3 = 7;
    public static final int INVALID_VIEW_TYPE = -1;

    public static final int INVALID_LAYOUT_RES_ID = -1;

    private final SparseIntArray mMap = new SparseIntArray(7);

    public SFLimitedProductsItemViewTypeDictionary() {
        mMap.put(VIEW_TYPE_BRAND_1, R.layout.layout_view_brand_b4_b);
        mMap.put(VIEW_TYPE_BRAND_2, R.layout.layout_view_brand_b4_c);
        mMap.put(VIEW_TYPE_PRODUCT, R.layout.sf_limited_item_product);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE, R.layout.layout_sflimited_view_ad_whole_line);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN, R.layout.layout_view_ad_one_column);
        mMap.put(VIEW_TYPE_ANCHOR, R.layout.layout_view_sf_limited_anchor);
        mMap.put(VIEW_TYPE_BRAND_3, R.layout.layout_view_brand_72);
    }

    /**
     * Casts follow the type code, so an item whose code does not match its bean class throws
     * ClassCastException; a null item or an unknown code yields INVALID_VIEW_TYPE.
     */
    public int getViewType(MixedType item) {
        if (item == null) {
            return INVALID_VIEW_TYPE;
        }
        switch (item.getSFMixedType()) {
        case 4: // product
            return VIEW_TYPE_PRODUCT;
        case 3: // brand
            // Style 5 gives BRAND_3, styles 2 and 3 give BRAND_2, and any other style falls back
            // to BRAND_1.
            int style = ((BrandBean) item).getStyle();
            if (style == 5) {
                return VIEW_TYPE_BRAND_3;
            }
            if (style == 2 || style == 3) {
                return VIEW_TYPE_BRAND_2;
            }
            return VIEW_TYPE_BRAND_1;
        case 1: // advertisement
        case 2:
            return ((Advertisement) item).isWholeLine() ? VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE
                    : VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN;
        case 0: // ad group
            return AdGroupViewLayoutMapper.getViewType((AdGroup) item);
        case 5: // anchor
            return VIEW_TYPE_ANCHOR;
        default:
            return INVALID_VIEW_TYPE;
        }
    }

    public int getLayoutId(int viewType) {
        // The mapper is consulted first, so any id it returns other than -1 wins even for a type
        // held in mMap; e.g. for type 3 the local product layout is used only when query(3)
        // returns -1.
        int adGroupResId = AdGroupViewLayoutMapper.query(viewType);
        if (adGroupResId != INVALID_LAYOUT_RES_ID) {
            return adGroupResId;
        }

        // Types never registered in the constructor yield INVALID_LAYOUT_RES_ID.
        return mMap.get(viewType, INVALID_LAYOUT_RES_ID);
    }

    public SparseIntArray getLayoutMap() {
        // Returns a copy, so callers can change it without altering this table.
        return mMap.clone();
    }
}
