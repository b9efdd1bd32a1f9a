package com.velrono.android.module.superfan.msf;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;
import com.velrono.android.basicarc.anchor.AnchorProductsInsertAlgorithm;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ItemGroup;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ListData;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a mixed brand sale page (MixedData, with its ad areas) into the groups of its list, in
 * the order of the page layout: brand groups, product groups (their ads and activities put in
 * after the anchor) and ad areas. A layout name with no data keeps an empty group.
 */
public class ListDataConverter {

    private final SFMixedItemViewTypeDictionary mTypeDictionary = new SFMixedItemViewTypeDictionary();

    /** The adapter view type of an item, -1 when it is not shown. */
    protected int getViewType(MixedType item) {
        return mTypeDictionary.getViewType(item);
    }

    /** Null when there is no data or no layout. */
    public ListData toListData(AdStruct adStruct, MixedData data) {
        if (data == null || data.getLayout() == null || data.getLayout().isEmpty()) {
            return null;
        }
        ArrayMap<String, ItemGroup> groups = new ArrayMap<>();
        if (data.getBrandList() != null) {
            for (MixedData.Brands brands : data.getBrandList()) {
                if (brands != null) {
                    putGroup(groups, new ItemGroup(brands.getName(),
                            toViewItems(brands.getList(), brands.getAdvertisements(), 0, 0)));
                }
            }
        }
        if (data.getProductList() != null) {
            for (MixedData.Products products : data.getProductList()) {
                if (products == null) {
                    continue;
                }
                List<InsertAlgorithm.IInsertData> inserts = new ArrayList<>();
                if (products.getAdvertisements() != null) {
                    inserts.addAll(products.getAdvertisements());
                }
                AdArea activities = adStruct == null ? null : adStruct.getAreaByName(products.getActivity());
                if (activities != null && activities.getGroups() != null) {
                    inserts.addAll(activities.getGroups());
                }
                sortInserts(inserts);
                ItemGroup group = new ItemGroup(products.getName(),
                        toViewItems(products.getList(), inserts, 1, products.getAnchorPos()));
                group.setAnchorPos(products.getAnchorPos());
                putGroup(groups, group);
            }
        }
        if (adStruct != null && adStruct.getAreas() != null) {
            for (AdArea area : adStruct.getAreas()) {
                if (area == null || area.getGroups() == null) {
                    continue;
                }
                List<ViewItem> items = new ArrayList<>();
                for (AdGroup adGroup : area.getGroups()) {
                    int type = getViewType(adGroup);
                    if (type != SFMixedItemViewTypeDictionary.INVALID_VIEW_TYPE) {
                        items.add(new ViewItem(adGroup, type));
                    }
                }
                putGroup(groups, new ItemGroup(area.getName(), items));
            }
        }
        ListData list = new ListData();
        List<String> added = new ArrayList<>();
        for (String name : data.getLayout()) {
            if (added.contains(name)) {
                continue;
            }
            added.add(name);
            ItemGroup group = groups.get(name);
            list.add(group != null ? group : new ItemGroup(name, null));
        }
        return list;
    }

    /** The first group of a name wins (brands, then products, then ads); unnamed ones are not shown. */
    private static void putGroup(ArrayMap<String, ItemGroup> groups, ItemGroup group) {
        String name = group.getGroupName();
        if (!TextUtils.isEmpty(name) && !groups.containsKey(name)) {
            groups.put(name, group);
        }
    }

    /** By insert position; at the same position ads come first, plain ones before floating ones. */
    private static void sortInserts(List<InsertAlgorithm.IInsertData> inserts) {
        Collections.sort(inserts, new Comparator<InsertAlgorithm.IInsertData>() {
            @Override
            public int compare(InsertAlgorithm.IInsertData lhs, InsertAlgorithm.IInsertData rhs) {
                if (lhs.getInsertPos() != rhs.getInsertPos()) {
                    return lhs.getInsertPos() < rhs.getInsertPos() ? -1 : 1;
                }
                boolean lAd = lhs instanceof ProductAdvertisement;
                boolean rAd = rhs instanceof ProductAdvertisement;
                if (lAd && rAd) {
                    return (lhs.specialPlaceHoderSize() ? 2 : 1) - (rhs.specialPlaceHoderSize() ? 2 : 1);
                }
                return lAd ? -1 : (rAd ? 1 : 0);
            }
        });
    }

    /**
     * The items with the inserts put in; items up to the anchor (an index) stay as they are and
     * the insert positions count from the first item after it.
     */
    private List<ViewItem> toViewItems(List<? extends MixedType> items,
            List<? extends InsertAlgorithm.IInsertData> inserts, int showType, int anchorPos) {
        List<Object> head = new ArrayList<>();
        List<Object> tail = new ArrayList<>();
        if (items != null) {
            int headSize = anchorPos > 0 ? Math.min(anchorPos + 1, items.size()) : 0;
            head.addAll(items.subList(0, headSize));
            tail.addAll(items.subList(headSize, items.size()));
        }
        List<InsertAlgorithm.IInsertData> insertList = new ArrayList<>();
        if (inserts != null) {
            insertList.addAll(inserts);
        }
        InsertAlgorithm<InsertAlgorithm.IInsertData> algorithm =
                new AnchorProductsInsertAlgorithm<>(tail, insertList, tail.size());
        algorithm.setShowType(showType);
        algorithm.insert(true);
        head.addAll(tail);
        List<ViewItem> viewItems = new ArrayList<>();
        for (Object item : head) {
            if (!(item instanceof MixedType)) {
                continue;
            }
            int viewType = getViewType((MixedType) item);
            if (viewType != SFMixedItemViewTypeDictionary.INVALID_VIEW_TYPE) {
                viewItems.add(new ViewItem(item, viewType));
            }
        }
        return viewItems;
    }
}
