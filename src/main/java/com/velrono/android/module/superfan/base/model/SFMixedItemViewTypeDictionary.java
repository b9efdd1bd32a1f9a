/*
 * Maps items of a mixed list to integer view types, and view types to layout resource ids, with
 * more product and brand variants than the limited-products table. getViewType chooses by the
 * item's mixed-type code and then by the bean's style or whole-line flag, while ad groups are
 * typed by AdGroupViewLayoutMapper. getLayoutId asks that mapper first and falls back to the table
 * the constructor fills. getLayoutMap hands out a copy of that table.
 */
package com.velrono.android.module.superfan.base.model;

import android.util.SparseIntArray;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewLayoutMapper;
import com.velrono.android.module.ad.model.bean.AdGroup;

public final class SFMixedItemViewTypeDictionary {

    /**
     * These values are the keys of mMap; getLayoutId still tries AdGroupViewLayoutMapper before
     * mMap for each of them.
     */
    public static final int VIEW_TYPE_BRAND_1 = 1;
    public static final int VIEW_TYPE_BRAND_2 = 2;
    public static final int VIEW_TYPE_PRODUCT_OLD = 3;
    public static final int VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE = 4;
    public static final int VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN = 5;
    public static final int VIEW_TYPE_ANCHOR = 6;
    public static final int VIEW_TYPE_BRAND_3 = 7;
    public static final int VIEW_TYPE_PRODUCT_REC = 8;
    public static final int VIEW_TYPE_PRODUCT_WHOLELINE = 9;
    public static final int VIEW_TYPE_PRODUCT_WHOLELINE_HOT = 10;
    public static final int VIEW_TYPE_BRAND_4 = 11;
    public static final int VIEW_TYPE_BRAND_5 = 12;
    public static final int VIEW_TYPE_PRODUCT_WHOLELINE_NEW = 13;
    
    public static final int INVALID_VIEW_TYPE = -1;

    public static final int INVALID_LAYOUT_RES_ID = -1;

    private final SparseIntArray mMap = new SparseIntArray(11);

    public SFMixedItemViewTypeDictionary() {
        mMap.put(VIEW_TYPE_BRAND_1, R.layout.layout_view_brand_b4_b);
        mMap.put(VIEW_TYPE_BRAND_2, R.layout.layout_view_brand_b4_c);
        mMap.put(VIEW_TYPE_PRODUCT_OLD, R.layout.superfan_search_item_product_1);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_WHOLE_LINE, R.layout.layout_sflimited_view_ad_whole_line);
        mMap.put(VIEW_TYPE_ADVERTISEMENT_ONE_COLUMN, R.layout.layout_view_ad_one_column);
        mMap.put(VIEW_TYPE_ANCHOR, R.layout.layout_view_sf_limited_anchor);
        mMap.put(VIEW_TYPE_BRAND_3, R.layout.layout_view_brand_72);
        mMap.put(VIEW_TYPE_PRODUCT_REC, R.layout.sf_limited_item_product);
        mMap.put(VIEW_TYPE_PRODUCT_WHOLELINE, R.layout.sf_limited_item_product_wholeline);
        mMap.put(VIEW_TYPE_PRODUCT_WHOLELINE_HOT, R.layout.sf_limited_item_product_hot);
        mMap.put(VIEW_TYPE_BRAND_4, R.layout.layout_view_brand_731);
        mMap.put(VIEW_TYPE_BRAND_5, R.layout.layout_view_brand_751);
        mMap.put(VIEW_TYPE_PRODUCT_WHOLELINE_NEW, R.layout.sf_limited_item_product_wholeline_new);
    }

    /**
     * Each case casts to the bean class its code implies, so a mismatched code throws
     * ClassCastException; a null item or an unknown code yields INVALID_VIEW_TYPE.
     */
    public int getViewType(MixedType item) {
        if (item == null) {
            return INVALID_VIEW_TYPE;
        }
        switch (item.getSFMixedType()) {
        case 4: // product
            // Styles 1 to 5 each pick their own layout type; any other style, such as 0, falls
            // back to VIEW_TYPE_PRODUCT_REC, which is also what style 4 gives.
            switch (((SuperfanProductBean) item).getStyle()) {
            case 1:
                return VIEW_TYPE_PRODUCT_OLD;
            case 2:
                return VIEW_TYPE_PRODUCT_WHOLELINE;
            case 3:
                return VIEW_TYPE_PRODUCT_WHOLELINE_HOT;
            case 4:
                return VIEW_TYPE_PRODUCT_REC;
            case 5:
                return VIEW_TYPE_PRODUCT_WHOLELINE_NEW;
            default:
                return VIEW_TYPE_PRODUCT_REC;
            }
        case 3: // brand
            // The style checks are disjoint, so their order does not matter: 5, 6 and 7 give
            // BRAND_3, BRAND_4 and BRAND_5, 2 and 3 give BRAND_2, and anything else gives BRAND_1.
            int style = ((BrandBean) item).getStyle();
            if (style == 5) {
                return VIEW_TYPE_BRAND_3;
            }
            if(style == 6) {
                return VIEW_TYPE_BRAND_4;
            }
            if(style == 7) {
                return VIEW_TYPE_BRAND_5;
            }
            if (style == 2 || style == 3) {
                return VIEW_TYPE_BRAND_2;
            }
            return VIEW_TYPE_BRAND_1;
        case 1: // advertisement
        case 2:
            // Codes 1 and 2 are handled alike and split only on the Advertisement whole-line flag.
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
        // The ad-group mapper wins whenever it returns an id other than -1; e.g. type 9 maps to
        // the whole-line product layout only when query(9) returns -1.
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
