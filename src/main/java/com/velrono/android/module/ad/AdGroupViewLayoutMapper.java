package com.velrono.android.module.ad;

import android.util.SparseIntArray;

import com.velrono.android.lib.R;
import com.velrono.android.module.ad.model.bean.AdGroup;

/**
 * The layout of each group item type that has a view. The item type doubles as the view type in
 * lists, so the values (1000 and up) stay clear of the lists' own small view types.
 */
public final class AdGroupViewLayoutMapper {

    private static final SparseIntArray LAYOUTS = new SparseIntArray();

    static {
        // style 1: the banner carousel
        LAYOUTS.put(1001, R.layout.banner_view_layout);
    }

    private AdGroupViewLayoutMapper() {
    }

    /** The layout of the item type, -1 when it has none. */
    public static int query(int itemType) {
        return LAYOUTS.get(itemType, -1);
    }

    /** The view type of the group in a list, -1 when its item type has no layout. */
    public static int getViewType(AdGroup adGroup) {
        if (adGroup == null) {
            return -1;
        }
        int itemType = adGroup.getItemType();
        return query(itemType) == -1 ? -1 : itemType;
    }

    public static int[] getItemTypes() {
        int[] types = new int[LAYOUTS.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = LAYOUTS.keyAt(i);
        }
        return types;
    }
}
