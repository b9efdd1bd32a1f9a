/*
 * Turns a mixed response, plus an optional ad structure, into ListData: a sequence of named
 * ItemGroups ordered by the response's layout list. Brand lists, product lists and ad areas each
 * become ItemGroups of ViewItems, and the type dictionary maps each element to a view type,
 * dropping elements it maps to -1. For product lists, the group's ads and the ad groups of its
 * named activity area are merged, sorted by insert position and inserted after the anchor position
 * by AnchorProductsInsertAlgorithm. Groups are then indexed by name, with the first group of a
 * name kept, and layout names with no matching group become placeholder groups with null items.
 */
package com.velrono.android.module.main.brick.products;

import android.support.annotation.NonNull;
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
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsItemViewTypeDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrickMainProductsListDataConverter {

    private final BrickMainProductsItemViewTypeDictionary mTypeDictionary;

    public BrickMainProductsListDataConverter(){
        mTypeDictionary = new BrickMainProductsItemViewTypeDictionary();
    }

    /**
     * Returns null when data is null or the layout is null or empty. Layout names are deduplicated
     * keeping first occurrence: layout [a, b, a] yields groups a, b.
     */
    public ListData toListData(AdStruct adStruct, MixedData data){
        if (data == null) {
            return null;
        }
        ListData list = new ListData();
        List<String> layout = data.getLayout();
        if (layout == null || layout.isEmpty()) {
            return null;
        }
        List<String> showGroupNames = new ArrayList<>(layout.size());//展示的layout
        for (String s : layout) {
            if (!showGroupNames.contains(s)) {
                showGroupNames.add(s);
            }
        }

        List<MixedData.Brands> brands = data.getBrandList();
        List<MixedData.Products> products = data.getProductList();

        List<ItemGroup> brandGroup = brandListToItemGroup(brands);
        List<ItemGroup> productsGroup = productListToItemGroup(products, adStruct);
        List<ItemGroup> advertisementGroup = null;
        if(adStruct!=null){
            // Ad areas are only converted when an ad structure is given; otherwise no ad groups
            // can match a layout name.
            advertisementGroup = adGroupListToItemGroup(adStruct.getAreas());
        }

        // Argument order sets precedence on name clashes: a brand group beats a product group of
        // the same name, which beats an ad-area group.
        ArrayMap<String, ItemGroup> map = toMap(brandGroup, productsGroup, advertisementGroup);
        // 按layout的顺序排列分组
        for(int i=0, size=showGroupNames.size(); i<size; i++){
            String groupName = showGroupNames.get(i);
            ItemGroup group = map.get(groupName);
            if(group!=null){
                list.add(group);
            }else{
                //展示占位
                list.add(new ItemGroup(groupName,null));
            }
        }
        return list;
    }

    /**
     * Skips null areas and areas with null groups or an empty name. An area whose groups all map
     * to view type -1 still yields a group with an empty item list.
     */
    private List<ItemGroup> adGroupListToItemGroup(List<AdArea> areas){
        if(areas ==null){
            return null;
        }
        List<ItemGroup> list = new ArrayList<>(areas.size());
        for(int i=0, size= areas.size(); i<size;i++){
            AdArea adArea = areas.get(i);
            if(adArea==null){
                continue;
            }
            List<AdGroup> groups = adArea.getGroups();
            String name = adArea.getName();
            if(groups==null || TextUtils.isEmpty(name)){
                continue;
            }
            List<ViewItem> items = new ArrayList<>();
            for(int j=0, size2 = groups.size(); j<size2; j++){
                AdGroup group = groups.get(j);
                //转换为viewItem,设置type等值
                int type = mTypeDictionary.getViewType(group);
                if(type!=-1){
                    ViewItem item = new ViewItem(group, type);
                    items.add(item);
                }
            }
            ItemGroup itemgroup = new ItemGroup(name,items);
            list.add(itemgroup);
        }
        return list;
    }



    /**
     * Brand ads are inserted with show type 0 and anchor 0, so insertion can touch the whole list.
     * A brand with an empty name is kept here but later dropped by toMap.
     */
    private List<ItemGroup> brandListToItemGroup(List<MixedData.Brands> brands) {
        if (brands == null) {
            return null;
        }
        List<ItemGroup> list = new ArrayList<>(brands.size());
        for (int i = 0,size = brands.size(); i < size; i++) {
            MixedData.Brands brand = brands.get(i);
            if (brand == null) {
                continue;
            }
            String name = brand.getName();
            List<ViewItem> items = mergeItemWithAds(brand.getList(), brand.getAdvertisements(),0,0);
            ItemGroup group = new ItemGroup(name, items);
            list.add(group);
        }
        return list;
    }


    /**
     * Each product list's activity name selects an ad area in adStruct. That area's groups are
     * merged with the list's own ads, then inserted with show type 1 behind the list's anchor
     * position. The anchor is also stored on the group.
     */
    private List<ItemGroup> productListToItemGroup(List<MixedData.Products> products, AdStruct
            adStruct) {
        if (products == null) {
            return null;
        }
        int size = products.size();
        List<ItemGroup> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            MixedData.Products brand = products.get(i);
            if (brand == null) {
                continue;
            }
            String name = brand.getName();
            List<AdGroup> groups = getActivityGroups(adStruct, brand.getActivity());
            List<InsertAlgorithm.IInsertData> insertDatas =
                    mergeAdsAndActivities(brand.getAdvertisements(), groups);
            List<ViewItem> items = mergeItemWithAds(brand.getList(), insertDatas,1,brand.getAnchorPos());
            ItemGroup group = new ItemGroup(name, items);
            group.setAnchorPos(brand.getAnchorPos());
            list.add(group);
        }
        return list;
    }


    /**
     * Returns null when there is no ad structure or no area with that name; mergeAdsAndActivities
     * then uses only the ads.
     */
    private List<AdGroup>  getActivityGroups(AdStruct adStruct,String activityName){
        if(adStruct == null){
            return null;
        }
        AdArea area = adStruct.getAreaByName(activityName);
        if(area!=null){
            return area.getGroups();
        }
        return null;
    }
    //将ads 和activities merge到一起，进行插入即可
    private List<InsertAlgorithm.IInsertData> mergeAdsAndActivities(List<ProductAdvertisement> advertisements, List<AdGroup> activities){
        List<InsertAlgorithm.IInsertData> list = new ArrayList<>();
        if(advertisements!=null){
            for(int i=0,size = advertisements.size();i<size;i++){
                ProductAdvertisement ad = advertisements.get(i);
                if(ad!=null){
                    list.add(ad);
                }
            }
        }
        if(activities!=null){
            for(int i=0,size = activities.size();i<size;i++){
                AdGroup activity = activities.get(i);
                if(activity!=null){
                    list.add(activity);
                }
            }
        }
        Collections.sort(list, new Comparator<InsertAlgorithm.IInsertData>() {
            @Override
            public int compare(InsertAlgorithm.IInsertData o1, InsertAlgorithm.IInsertData o2) {
                return sortIInsertData(o1, o2);
            }
        });
        return list;
    }

    /**
     * 排序判定
     * 按插入位置 从小到大排序
     * 插入位置相同的，广告排在非广告前面
     */
    private  int sortIInsertData(@NonNull InsertAlgorithm.IInsertData lhs, @NonNull
            InsertAlgorithm.IInsertData rhs) {
        int lPos = lhs.getInsertPos();
        int rPos = rhs.getInsertPos();
        int diff = lPos - rPos;
        if (diff != 0) {
            return diff;
        }
        boolean lPa = lhs instanceof ProductAdvertisement;
        boolean rPa = rhs instanceof ProductAdvertisement;
        if (lPa) {
            //lhs 是广告
            if (rPa) {
                int lValue = getInsertDataSortIntValue(lhs);
                int rValue = getInsertDataSortIntValue(rhs);
                return lValue - rValue;
            } else {
                return -1;
            }
        } else {
            //lhs不是广告，rhs不是广告,不需要排序，或者rhs 是广告，但lhs不是广告，lhs在rhs后面
            return rPa ? 1 : diff;
        }
    }
    /**
     * Ads with a special placeholder size rank 2, other ads 1, so ordinary ads come first among
     * ads sharing a position.
     */
    private int getInsertDataSortIntValue(@NonNull InsertAlgorithm.IInsertData lhs) {
        boolean isFloatView = lhs.specialPlaceHoderSize();
        return isFloatView ? 2 : 1;
    }


    /**
     * 生成viewItems
     */

    private List<ViewItem> mergeItemWithAds(List<? extends MixedType> items, List<?extends InsertAlgorithm.IInsertData> insertItems, int showType, int anchorPos) {
        List<MixedType> insertResult = insertAds(items, insertItems,showType,anchorPos);
        List<ViewItem> list = new ArrayList<>();
        if(insertResult!=null){
            for(int i=0,size = insertResult.size();i<size;i++){
                MixedType type = insertResult.get(i);
                int viewType = mTypeDictionary.getViewType(type);
                if(viewType==-1){
                    continue; //忽略不支持的类型
                }
                ViewItem viewItem = new ViewItem(type,viewType);
                list.add(viewItem);
            }
        }
        return list;
    }

    private List<MixedType> insertAds(List<? extends MixedType> items, List<?extends InsertAlgorithm.IInsertData> insertDatas, int showType, int
            anchorPos){
        List<MixedType> oldHead = new ArrayList<>();
        List<MixedType> oldTail = new ArrayList<>();
        if (items != null) {
            // anchorPos is an index, so the head keeps items 0..anchorPos inclusive. For example,
            // anchorPos 2 keeps 3 items unchanged. An anchorPos past the last index keeps all items
            // in the head.
            if (anchorPos > 0) {
                //有锚点时，锚点及其前面的部分保持不变，只在后面的部分插入
                anchorPos = Math.min(anchorPos + 1, items.size());//index 转为size
                oldHead.addAll(items.subList(0, anchorPos));
                oldTail.addAll(items.subList(anchorPos, items.size()));
            } else {
                oldTail.addAll(items);
            }
        }
        // Tail size before insertion, passed to the algorithm as its starting result size.
        int initialResultListSize = oldTail.size();

        // Raw casts let the item and insert-data lists, typed with different bounds, fit the
        // algorithm's single type parameter.
        InsertAlgorithm<InsertAlgorithm.IInsertData> insertAlgorithm = new
                AnchorProductsInsertAlgorithm<>((List) oldTail, (List) insertDatas, initialResultListSize);
        insertAlgorithm.setShowType(showType);
        insertAlgorithm.insert(true);
        // Insertion works on oldTail, which is then appended after the untouched head to form the
        // final order.
        oldHead.addAll(oldTail);
        return oldHead;
    }

    /**
     * A null argument array gives an empty map; null lists, null groups and groups with an empty
     * name are skipped. On a duplicate name the earlier group wins, following argument order.
     */
    private ArrayMap<String, ItemGroup> toMap(List<ItemGroup> ...args) {
        ArrayMap<String, ItemGroup> map = new ArrayMap<>();
        if(args ==null){
            return map;
        }
        for(int i=0, size=args.length;i<size;i++){
            List<ItemGroup> list = args[i];
            if(list==null){
                continue;
            }
            for(int j=0,size2=list.size();j<size2;j++){
                ItemGroup item = list.get(j);
                if(item==null){
                    continue;
                }
                String name = item.getGroupName();
                if(TextUtils.isEmpty(name) || map.containsKey(name)){
                    //不展示匿名列表、同名列表
                    continue;
                }
                map.put(name,item);
            }
        }
        return map;
    }
}
