/*
 * Runs a list page that mixes ads, ad groups, brands, products and anchor entries, and turns the
 * user's displays and clicks into actions and event logs. Ad data and mixed list data are loaded
 * separately through the model and kept in SFMixedDataManager. Whenever either one arrives, they
 * are converted together into a flat list of view items and a key-to-position map, and the list
 * goes to the view. As items scroll into view, LoadDetailManager fetches full details for partial
 * products and brands in batches and asks the view to redraw them. start has to be called before
 * refresh does anything, and destroy releases the model, the ad controller and the activity.
 */
package com.velrono.android.module.superfan.limited.products;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.AnchorBean;
import com.velrono.android.basicarc.anchor.AnchorProductRecordBean;
import com.velrono.android.basicarc.anchor.AnchorProductsManager;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ItemCallbacks;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.EventParam;
import com.velrono.android.basicarc.model.bean.mixed.BrandAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendInserter;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ItemGroup;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ListData;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.main.brick.products.ProductsCallbackRequester;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;
import com.velrono.android.module.superfan.limited.model.SFLimitedProductsModel;
import com.velrono.android.module.superfan.msf.SFMixDLRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the latest data and view state itself, so a view attached with setView before or after the
 * data arrives is filled the same way.
 */
public class SFLimitedProductsPresenter implements SFLimitedProductsContract.Presenter {

    /**
     * Runs its action once, after countDown has been called count times. refresh uses a count of 2
     * so that the idle state comes back only when both the ad request and the mixed-data request
     * have ended, whether they succeeded or failed. A count of zero or less leaves the action
     * null, so it never runs.
     */
    private static class CountDownRunner {

        private int mCount;
        private Runnable mAction;

        CountDownRunner(int count, Runnable action) {
            if (count <= 0) {
                return;
            }
            this.mCount = count;
            this.mAction = action;
        }

        void countDown() {
            VelronoLog.d(TAG, "countDown: mCount = " + mCount);
            // Calls after the action has run push mCount below zero, but the action was set to
            // null when it ran, so it cannot run a second time.
            mCount--;
            if (mCount == 0 && mAction != null) {
                mAction.run();
                mAction = null;
            }
        }
    }

 	/**
 	 * Where one item sits in its group: index is zero-based and count is the group size. Click
 	 * logs send this as "dpt", written as index + 1 over count. For example, index 2 in a group of
 	 * 5 is logged as "3/5".
 	 */
 	public static class ItemGroupInfo {
        public ItemGroupInfo(String groupName, int index, int count) {
            this.groupName = groupName;
            this.index = index;
            this.count = count;
        }
		public String groupName;
        public int index;
        public int count;
    }

    /**
     * Result of generateViewItems. When the converter returns null, both fields stay null.
     * generateItemsAndUpdateView then treats the list as empty, and mMapViewItem becomes null,
     * which every lookup of it checks for.
     */
    private static class DataResult {
        public List<ViewItem<MixedType>> listItems;
        public HashMap<String, ItemGroupInfo> mapViewItem;
    }

    /**
     * Loads full details for products (type 4) and brands (type 3) after they are first shown in
     * partial form. Each such item is mapped to the batch it belongs to, and showing any item of a
     * batch that is not yet loaded sends one request for the whole batch. A batch that is already
     * being requested is skipped until its request ends.
     */
    private static class LoadDetailManager {

        interface OnItemsChangeListener {
            void onItemsChanged(List<ViewItem<MixedType>> items);
        }

        private SFLimitedProductsModel mModel;
        /**
         * Batches whose detail request is in flight. A batch is removed on success or on error, so
         * it can be requested again later.
         */
        private Set<List<ViewItem<MixedType>>> mRequestingSet = new HashSet<>();
        /**
         * Maps each item that still needs details to the batch list it shares with its neighbours.
         * Items of loaded or already complete batches are not in the map, so a missing key means
         * there is nothing left to load for that item.
         */
        private Map<ViewItem<MixedType>, List<ViewItem<MixedType>>> mViewItemToDetailGroupMap;

        public LoadDetailManager(SFLimitedProductsModel model) {
            mViewItemToDetailGroupMap = new HashMap<>();
            mModel = model;
        }

        /**
         * The map is rebuilt from scratch each time the list is regenerated, so items from an
         * earlier list no longer start requests.
         */
        void updateMapping(List<ViewItem<MixedType>> items) {
            mViewItemToDetailGroupMap.clear();
            buildDetailGroupMap(items);
        }

        /**
         * Walks the items in list order and collects type 3 and 4 items into batches of
         * LOAD_DETAIL_COUNT. Items of other types are passed over and do not close a batch, so one
         * batch can span ads in between. For example, 45 such items with partial data make batches
         * of 20, 20 and 5. A batch whose members all have full data is unmapped as soon as it is
         * formed.
         */
        private void buildDetailGroupMap(List<ViewItem<MixedType>> items) {
            if (items == null) {
                return;
            }
            VelronoLog.d(TAG, "assignLoadDetailGroups: ");
            List<ViewItem<MixedType>> detailGroup = null;
            for (ViewItem<MixedType> item : items) {
                MixedType value = item.getValue();
                boolean isItemNeedToLoadDetail = false;
                if (value != null) {
                    // 4: 商品，3: 品牌
                    isItemNeedToLoadDetail =
                            (value.getSFMixedType() == 4
                                    || value.getSFMixedType() == 3);
                }

                if (isItemNeedToLoadDetail) {
                    if (detailGroup == null) {
                        // 这里重新开一组来装惰性请求的数据
                        detailGroup = new ArrayList<>(LOAD_DETAIL_COUNT);
                    }
                    // 这里将满足惰性加载的数据加到一组中
                    detailGroup.add(item);
                    // The item is mapped as soon as it joins, so that a batch still open when the
                    // loop ends can be found without further work.
                    mViewItemToDetailGroupMap.put(item, detailGroup);
                    if (detailGroup.size() >= LOAD_DETAIL_COUNT) {
                        // When a full batch is already complete, the same list object is emptied
                        // and reused for the next items. This works because none of its items is
                        // left in the map at that point.
                        if (isListComplete(detailGroup)) {
                            // 判断整组已经完成了，那么就将库存的数据清掉，重新开一组
                            for (ViewItem<MixedType> viewItem : detailGroup) {
                                mViewItemToDetailGroupMap.remove(viewItem);
                            }
                            detailGroup.clear();
                        } else {
                            // 这一组已满且需要加载详情，下一条数据另开一组
                            detailGroup = null;
                        }
                    }
                }
            }
            // 最后一组如果已经完成，同样清掉
            if (detailGroup != null && !detailGroup.isEmpty()) {
                // The last batch may have fewer than LOAD_DETAIL_COUNT items. It stays mapped if
                // any member is partial, so it can still be loaded even though it is not full.
                if (isListComplete(detailGroup)) {
                    for (ViewItem<MixedType> viewItem : detailGroup) {
                        mViewItemToDetailGroupMap.remove(viewItem);
                    }
                    detailGroup.clear();
                }
            }
        }

        /**
         * A batch counts as complete when none of its products or brands has partial equal to 1.
         * Other types do not affect the result. Values are never null here, because only items
         * with a non-null value of type 3 or 4 are added to a batch.
         */
        private boolean isListComplete(List<ViewItem<MixedType>> list) {
            for (ViewItem<MixedType> item : list) {
                MixedType value = item.getValue();
                int mixType = value.getSFMixedType();
                if (mixType == 4) {
                    if (((SuperfanProductBean) value).getPartial() == 1) {
                        return false;
                    }
                } else if (mixType == 3) {
                    if (((BrandBean) value).getPartial() == 1) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Called from handleItemDisplayed. It returns without doing anything when the item is not
         * waiting for details, when its batch is already being requested, or when the batch is
         * empty. Otherwise it gathers the batch's brand ids and product ids, builds the lookup
         * maps the callback needs to match results back to items, and sends a single detail
         * request for the whole batch.
         */
        private void loadDetailItems(ViewItem<MixedType> viewItem, OnItemsChangeListener listener) {
            if (viewItem == null || mModel == null) {
                return;
            }

            List<ViewItem<MixedType>> group = mViewItemToDetailGroupMap.get(viewItem);
            if (group == null || mRequestingSet.contains(group) || group.isEmpty()) {
                return;
            }
            // 计入正在请求中的集合
            mRequestingSet.add(group);

            // Brand ids are joined with "-", so brands "12" and "34" become "12-34". Brands with
            // an empty id are left out and will not be updated.
            StringBuilder brandIdsBuilder = new StringBuilder();
            ArrayMap<String, ViewItem<MixedType>> brandMap = new ArrayMap<>();

            // productMap is keyed by shop and product id so that each returned product can be
            // found again. productsMap groups product ids under a source-and-shop key to build the
            // request parameter.
            ArrayMap<String, ViewItem<MixedType>> productMap = new ArrayMap<>();
            ArrayMap<String, List<String>> productsMap = new ArrayMap<>();

            for (ViewItem<MixedType> mixedTypeViewItem : group) {
                if (mixedTypeViewItem == null) {
                    continue;
                }

                MixedType mixedType = mixedTypeViewItem.getValue();
                if (mixedType == null) {
                    continue;
                }

                if (mixedType.getSFMixedType() == 3) {
                    String brandId = ((BrandBean) mixedType).getId();
                    if (!TextUtils.isEmpty(brandId)) {
                        // 这里将新的brand额外存下来
                        brandMap.put(brandId, mixedTypeViewItem);

                        if (brandIdsBuilder.length() == 0) {
                            brandIdsBuilder.append(brandId);
                        } else {
                            brandIdsBuilder.append("-").append(brandId);
                        }

                    }
                } else if (mixedType.getSFMixedType() == 4) {
                    SuperfanProductBean bean = (SuperfanProductBean) mixedType;
                    String pId = bean.getProductId();
                    if (!TextUtils.isEmpty(pId)) {
                        // Two products with the same shop and product id share one key, so only
                        // the later one is stored and updated.
                        productMap.put(generateProductKeyName(bean), mixedTypeViewItem);
                        String sourceShopKey = generateSourceShopKey(bean);
                        // Never null here, because the bean was checked for null above, and
                        // generateSourceShopKey returns null only for a null bean.
                        if (sourceShopKey != null) {
                            List<String> productIds = productsMap.get(sourceShopKey);
                            if (productIds == null) {
                                productIds = new ArrayList<>();
                                productsMap.put(sourceShopKey, productIds);
                            }
                            productIds.add(pId);
                        }
                    }
                }
            }

            // The callback keeps these maps and removes entries from them as details are matched.
            // Whatever is left is reported as not returned.
            DetailRequestCallBack callBack = new DetailRequestCallBack(group, brandMap, productMap,
                    listener);
            mModel.requestSFMixedDetailData(brandIdsBuilder.toString(),
                    generatePidsParam(productsMap), callBack, productsMap);
        }

        /**
         * Builds the key by joining source and shop id with ":". For example, source "a" and shop
         * 7 give "a:7". Without a source, only the shop id is used, which gives "7".
         */
        private String generateSourceShopKey(SuperfanProductBean product) {
            String result = null;
            if (product != null) {
                String source = product.getSource();
                if (source == null) {
                    result = String.valueOf(product.getShopId());
                } else {
                    result = new StringBuilder(source).append(":").append(product.getShopId())
                            .toString();
                }
            }
            return result;
        }

        /**
         * Each entry becomes its key, a ":", its ids joined with "-", and a closing ";". For
         * example, "a:7" with ids 1 and 2, plus "9" with id 3, gives "a:7:1-2;9:3;" in the map's
         * iteration order. An empty map gives an empty string.
         */
        @NonNull
        private String generatePidsParam(ArrayMap<String, List<String>> productsMap) {
            StringBuilder pIdsBuilder = new StringBuilder();
            for (Map.Entry<String, List<String>> entryVal : productsMap.entrySet()) {
                pIdsBuilder.append(entryVal.getKey()).append(":");
                List<String> pIds = entryVal.getValue();
                if(pIds != null) {
                    for (int i = 0; i < pIds.size(); i++) {
                        if (i != 0) {
                            pIdsBuilder.append("-");
                        }
                        pIdsBuilder.append(pIds.get(i));
                    }
                }
                pIdsBuilder.append(";");
            }
            return pIdsBuilder.toString();
        }

        @NonNull
        String generateProductKeyName(SuperfanProductBean productNew) {
            return productNew.getShopId() + "-" + productNew.getProductId();
        }

        /**
         * Receives the product map after matching. The entries still in it are products the
         * response did not update, either because they were missing or because they were expired.
         * Their keys are joined with commas and logged as "pids". Nothing is logged when no
         * non-empty key is left.
         */
        private void recordProductDetailNotReturned(
                ArrayMap<String, ViewItem<MixedType>> arrayMap) {
            if (arrayMap == null || arrayMap.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrayMap.size(); i++) {
                String key = arrayMap.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(key);
                    } else {
                        sb.append(",");
                        sb.append(key);
                    }
                }
            }
            String pids = sb.toString();
            if (TextUtils.isEmpty(pids)) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("pids", pids);
            UserActLogCenter
                    .onEvent(VelronoApplication.instance,
                            "sflimited_products_pid_detail_not_return",
                            hashMap);
        }

        /**
         * Does the same as the product report for brands left unmatched, logging their ids as
         * "bids".
         */
        private void recordBrandDetailNotReturned(
                ArrayMap<String, ViewItem<MixedType>> arrayMap) {

            if (arrayMap == null || arrayMap.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrayMap.size(); i++) {
                String key = arrayMap.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(key);
                    } else {
                        sb.append(",");
                        sb.append(key);
                    }
                }
            }

            String bids = sb.toString();
            if (TextUtils.isEmpty(bids)) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bids", bids);
            UserActLogCenter
                    .onEvent(VelronoApplication.instance,
                            "sflimited_products_bid_detail_not_return",
                            hashMap);
        }

        /**
         * Handles the response for one batch. A remote result writes the fetched beans into the
         * matching view items, removes the batch from the map and notifies the listener. Cache
         * results are ignored. An error only releases the batch, so that a later display can try
         * again.
         */
        private class DetailRequestCallBack implements SFLimitedProductsModel.RequestCallback<MixedDetailData> {

            private List<ViewItem<MixedType>> mDetailGroup;
            private ArrayMap<String, ViewItem<MixedType>> mBrandMap;
            private ArrayMap<String, ViewItem<MixedType>> mProductMap;
            private OnItemsChangeListener mOnItemsChangeListener;

            DetailRequestCallBack(List<ViewItem<MixedType>> detailGroup,
                    ArrayMap<String, ViewItem<MixedType>> brandMap,
                    ArrayMap<String, ViewItem<MixedType>> productMap,
                    OnItemsChangeListener onItemsChangeListener) {
                this.mDetailGroup = detailGroup;
                this.mBrandMap = brandMap;
                this.mProductMap = productMap;
                mOnItemsChangeListener = onItemsChangeListener;
            }

            @Override
            public void onCacheSuccess(MixedDetailData data) {
            }

            @Override
            public void onRemoteSuccess(MixedDetailData data) {
                if (mDetailGroup == null) {
                    return;
                }
                VelronoLog.d(TAG, "onRemoteSuccess: SFMixedDetailData");
                List<BrandBean> brandList = data.getBrandList();
                List<SuperfanProductBean> productList = data.getProductList();
                SFMixedItemViewTypeDictionary typeDictionary = new SFMixedItemViewTypeDictionary();
                if (brandList != null && mBrandMap != null) {
                    for (BrandBean brandNew : brandList) {
                        if (brandNew == null) {
                            continue;
                        }
                        // 这里判断是否下架，下架的不更新
                        if (brandNew.getExpired() == 1) {
                            continue;
                        }
                        String key = brandNew.getId();
                        // The entry is removed rather than read, so that the entries left over are
                        // exactly the brands that were not matched. An id that is not in the map
                        // gives null, and updateViewItem then does nothing.
                        ViewItem<MixedType> value = mBrandMap.remove(key);
                        updateViewItem(typeDictionary, brandNew, value);
                    }

                    recordBrandDetailNotReturned(mBrandMap);

                }

                if (productList != null && mProductMap != null) {
                    for (SuperfanProductBean productNew : productList) {
                        if (productNew == null) {
                            continue;
                        }
                        // 这里判断是否下架
                        if (productNew.getExpired() == 1) {
                            continue;
                        }
                        String key = generateProductKeyName(productNew);
                        ViewItem<MixedType> value = mProductMap.remove(key);
                        updateViewItem(typeDictionary, productNew, value);
                    }

                    recordProductDetailNotReturned(mProductMap);
                }

                // The whole batch is removed from the map, including items that got no detail, so
                // showing them again does not send another request.
                for (ViewItem<MixedType> viewItem : mDetailGroup) {
                    if (viewItem == null) {
                        continue;
                    }
                    mViewItemToDetailGroupMap.remove(viewItem);
                }

                // The listener receives the whole batch, and the view redraws each of its items.
                if (mOnItemsChangeListener != null) {
                    mOnItemsChangeListener.onItemsChanged(mDetailGroup);
                }

                mRequestingSet.remove(mDetailGroup);
            }

            /**
             * Replaces the item's value with the fetched bean. The view type changes only when the
             * dictionary knows a type for the new bean; otherwise the item keeps its old type.
             */
            void updateViewItem(SFMixedItemViewTypeDictionary typeDictionary,
                    MixedType valueNew, ViewItem<MixedType> viewItem) {
                if (viewItem == null || typeDictionary == null) {
                    return;
                }
                viewItem.setValue(valueNew);
                int itemType = typeDictionary.getViewType(valueNew);
                if (itemType != SFMixedItemViewTypeDictionary.INVALID_VIEW_TYPE) {
                    viewItem.setItemType(itemType);
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                // The batch is still in the map, so the next time any of its items is shown, the
                // request is sent again.
                mRequestingSet.remove(mDetailGroup);
            }
        }

    }

    /**
     * Holds the latest ad struct and the latest mixed data, one of each, and either may be null.
     * Each list rebuild runs the converter over both of them together.
     */
    private static class SFMixedDataManager {

        private SFLimitedProductsListDataConverter mConverter;
        private MixedData mMixedData;
        private AdStruct mAdStruct;

        private SFMixedDataManager() {
            mConverter = new SFLimitedProductsListDataConverter();
        }

        void setAdStruct(AdStruct adStruct) {
            this.mAdStruct = adStruct;
        }

        void setMixedData(MixedData data) {
            mMixedData = data;
        }

        AdStruct getAdStruct() {
            return mAdStruct;
        }

        MixedData getMixedData() {
            return mMixedData;
        }

        /**
         * Flattens the converter's groups into one list in group order. It also records each
         * item's group name, index and group size under that item's map key. Items whose key is an
         * empty string, such as ad groups, anchors and items without a value, all share one entry,
         * and the last of them overwrites the others.
         */
        private DataResult generateViewItems() {
            VelronoLog.d(TAG, "generateViewItems: ");

            DataResult result = new DataResult();

            ListData listData = mConverter.toListData(mAdStruct, mMixedData);
            if (listData == null) {
                return result;
            }

            HashMap<String, ItemGroupInfo> mapViewItem = new HashMap<>();
            List<ViewItem<MixedType>> listItems = new ArrayList<>();

            for (int i = 0; i < listData.getGroupCount(); i++) {
                ItemGroup itemGroup = listData.getItemGroupAt(i);
                for (int j = 0; j < itemGroup.size(); j++) {
                    // The cast is unchecked. The converter's groups are assumed to hold only
                    // ViewItem<MixedType> entries.
                    ViewItem<MixedType> viewItem = (ViewItem<MixedType>) itemGroup.getItem(j);
                    listItems.add(viewItem);

                    ItemGroupInfo itemGroupInfo = new ItemGroupInfo(itemGroup.getGroupName(), j,
                            itemGroup.size());
                    mapViewItem.put(SFLimitedProductsPresenter.generateMapId(viewItem),
                            itemGroupInfo);
                }
            }

            result.listItems = listItems;
            result.mapViewItem = mapViewItem;

            return result;
        }

        /**
         * Splices recommended products into the product list that contains the anchor, right after
         * the split point. Lists before the anchor's list only remove their own products from the
         * recommendations. After the insert, every later list drops the recommended products from
         * its own items. The loop stops early once no recommendations are left. Returns true only
         * when an insert happened, and requires mixed data to be set.
         */
        public boolean insertRecommendData(@NonNull MixedRecommendData recommendData,
                MixedType anchor) {
            List<SuperfanProductBean> recommendProductList = recommendData.getList();
            if (recommendProductList == null) {
                return false;
            }
            boolean hasInserted = false;
            long startTime = System.currentTimeMillis();
            List<MixedData.Products> dataProductList = mMixedData.getProductList();
            if (dataProductList != null) {
                // 遍历数据的所有款式
                for (int i = 0; i < dataProductList.size() && recommendProductList.size() > 0;
                        i++) {
                    MixedData.Products products = dataProductList.get(i);
                    if (products == null || products.getList() == null) {
                        continue;
                    }
                    // Raw list type, because the list is filled with SuperfanProductBean values
                    // and passed to removeRepeatedData in that form.
                    List productList = products.getList();
                    if (hasInserted) {
                        // 已经插入过商品了，那么接下去的所有商品先去掉重然后就结束了
                        products.setList(removeRepeatedData(productList, recommendProductList));
                    } else {
                        // 直到产生点击的地方才需要处理的数据
                        int anchorIndex = productList.indexOf(anchor);
                        if (anchorIndex > -1) {
                            // The split point is just after whichever is further down the list,
                            // the clicked item or the server's anchorPos. For example, an anchor
                            // at index 3 with anchorPos 5 makes the head indices 0 to 5, and the
                            // recommendations are inserted at 6. An anchorPos past the list's end
                            // splits after its last item.
                            anchorIndex = Math.min(Math.max(anchorIndex, products.getAnchorPos()) + 1, productList.size());
                            List headList = new ArrayList<>(anchorIndex);
                            headList.addAll(productList.subList(0, anchorIndex));
                            List tailList = new ArrayList<>();
                            tailList.addAll(productList.subList(anchorIndex, productList.size()));
                            // The order of deduplication decides which copy of a product is kept.
                            // First, recommendations already in the head are dropped; then tail
                            // items that are also in the remaining recommendations are dropped. As
                            // a result the head copy wins over a recommended one, and a
                            // recommended copy wins over the tail copy.
                            recommendProductList = removeRepeatedData(recommendProductList,
                                    headList);
                            if (recommendProductList.size() > 0) {

                                tailList = removeRepeatedData(tailList, recommendProductList);

                                // The list is changed in place, so the Products object shows the
                                // new order without a setList call.
                                productList.clear();
                                productList.addAll(headList);
                                productList.addAll(recommendProductList);
                                productList.addAll(tailList);

                                hasInserted = true;
                            }
                        } else {
                            // 已有数据结果找不到锚点，那么就去掉数据里面有相同的item
                            recommendProductList = removeRepeatedData(recommendProductList,
                                    productList);
                        }
                    }
                }
            }
            VelronoLog
                    .d(TAG, "insertRecommendData waste time = " + (System.currentTimeMillis() - startTime));
            return hasInserted;
        }

        /**
         * Returns a new list of the source items whose product id is not in repeated. Because
         * accepted ids are added to the set as the loop runs, duplicates and nulls inside source
         * are also dropped. For example, source [A, B, A] with repeated [B] gives [A]. If either
         * argument is null, source itself is returned unchanged.
         */
        private List<SuperfanProductBean> removeRepeatedData(
                List<SuperfanProductBean> source,
                List<SuperfanProductBean> repeated) {
            if (source == null || repeated == null) {
                return source;
            }
            HashSet<String> keys = new HashSet<>();
            for (SuperfanProductBean viewItem : repeated) {
                if (viewItem != null) {
                    keys.add(viewItem.getProductId());
                }
            }
            List<SuperfanProductBean> targetList = new ArrayList<>();
            for (SuperfanProductBean viewItem : source) {
                // Set 的特性一个是可以添加非重复值，2：有重复值的时候会返回 false
                if (viewItem != null && keys.add(viewItem.getProductId())) {
                    targetList.add(viewItem);
                }
            }
            return targetList;
        }
    }

    public static final String TAG = "SFLimitedProductsPresenter";
    /**
     * Size of one detail batch in LoadDetailManager.
     */
    private static final int LOAD_DETAIL_COUNT = 20;
    /**
     * mState can be STATE_IDLE or STATE_REFRESHING. It stops a second refresh from starting while
     * one runs, and pauses detail loading during a refresh.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    /**
     * These prefixes keep map keys of different kinds apart. For example, brand id 5 gives "b_5",
     * while a brand ad with id 5 gives "bad_5".
     */
    private static final String KEY_PREFIX_PRODUCT_AD = "pad_";
    private static final String KEY_PREFIX_BRAND_AD = "bad_";
    private static final String KEY_PREFIX_BRAND = "b_";
    private static final String KEY_PREFIX_PRODUCT = "p_";
    private String mMagic = null;
    private Activity mActivity;
    private SFLimitedProductsContract.View mView = null;

    private SFLimitedProductsModel mModel = null;
    private final SFMixedDataManager mSFMixedDataManager = new SFMixedDataManager();
    private LoadDetailManager mLoadDetailManager;
    private AdActivityController mAdActivityController = null;
    private SFLimitedProductsDisplayRecorder mDisplayRecorder;
    private ProductsCallbackRequester mCallbackRequester;
    private int mState = STATE_IDLE;
    /**
     * Replaced as a whole each time the list is regenerated, and may be null. The click and
     * display logs look up an item's group position here.
     */
    private HashMap<String, ItemGroupInfo> mMapViewItem = new HashMap<>();
    private boolean mStarted = false;
    /**
     * True from loadData until the first mixed-data callback of any kind, so that a view attached
     * in between also shows the loading state.
     */
    private boolean mFirstLoading;
    /**
     * Session state and sticked flag are stored so that setView can pass them to a view attached
     * later.
     */
    private int mSessionState;
    private boolean mSticked;

    private AnchorProductsManager mAnchorProductsManager;

    /**
     * Receives each loaded detail batch and asks the view to redraw every item in it one by one.
     */
    private LoadDetailManager.OnItemsChangeListener mOnItemsChangeListener = new LoadDetailManager.OnItemsChangeListener() {
        @Override
        public void onItemsChanged(List<ViewItem<MixedType>> items) {
            if (items == null || mView == null) {
                return;
            }
            VelronoLog.d(TAG, "onItemsChanged: ");
            for (ViewItem<MixedType> viewItem : items) {
                mView.refreshItem(viewItem);
            }
        }
    };

    /**
     * The same anchor products manager is given to the model and used by recordAnchorDatabase.
     * Both the ad position and the display recorder use "msf_" plus magic as their sub-event id.
     */
    public SFLimitedProductsPresenter(Activity activity, String magic) {
        mAnchorProductsManager = new AnchorProductsManager();
        mMagic = magic;
        mActivity = activity;
        mModel = new SFLimitedProductsModel(activity, magic, mAnchorProductsManager);
        mLoadDetailManager = new LoadDetailManager(mModel);
        AdPos pos = new AdPos("msf");
        pos.setSubEventId("msf_" + magic);
        mAdActivityController = new AdActivityController(activity, pos);
        mDisplayRecorder = new SFLimitedProductsDisplayRecorder();
        mDisplayRecorder.setSubEventIdPrefix("msf_" + mMagic);
        // The page name is null when the activity does not implement PageNameProvider.
        mCallbackRequester = new ProductsCallbackRequester(getPageName());
    }

    private String getPageName() {
        if (mActivity instanceof PageNameProvider) {
            return ((PageNameProvider) mActivity).getPageName();
        }
        return null;
    }

    public boolean isFirstLoading() {
        return mFirstLoading;
    }

    /**
     * Passes the stored session state, sticked flag and loading state to the new view, then
     * rebuilds the list from whatever data is already held. With no data yet, the view gets an
     * empty list and the footer is hidden. This path passes request type 1.
     */
    @Override
    public void setView(SFLimitedProductsContract.View view) {
        VelronoLog.d(TAG, "setView: ");
        mView = view;
        if (mView == null) {
            return;
        }
        mView.setPresenter(this);
        mView.setAdGroupViewCallback(mAdActivityController.getGroupViewCallback());
        mView.updateSessionState(mSessionState, false);
        mView.setSticked(mSticked);
        if (mFirstLoading) {
            mView.showLoading();
        }
        generateItemsAndUpdateView(1);
    }

    /**
     * Runs only once; later calls are ignored. refresh returns early until this has been called.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        VelronoLog.d(TAG, "start: ");
        loadData();
        mStarted = true;
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void loadData() {
        VelronoLog.d(TAG, "loadData: ");
        if (mView != null) {
            mView.showLoading();
        }
        mFirstLoading = true;
        // A cached ad struct is used only while none is held yet, so that a late cache result
        // cannot overwrite a remote one that came first. setCache marks where the struct came
        // from.
        mModel.requestAdData(1,
                new SFLimitedProductsModel.RequestCallback<AdStruct>() {
                    @Override
                    public void onCacheSuccess(AdStruct bean) {
                        VelronoLog.d(TAG, "loadData onCacheSuccess: AdStruct");
                        // 这里如果已经有数据了，不处理缓存得到的数据
                        AdStruct adStruct = mSFMixedDataManager.getAdStruct();
                        if (adStruct != null) {
                            return;
                        }
                        if (bean != null) {
                            bean.setCache(true);
                        }
                        handleAdRequested(bean);
                    }

                    @Override
                    public void onRemoteSuccess(AdStruct bean) {
                        VelronoLog.d(TAG, "loadData onRemoteSuccess: AdStruct");
                        if (bean != null) {
                            bean.setCache(false);
                        }
                        handleAdRequested(bean);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        VelronoLog.d(TAG, "loadData onError: AdStruct msg = " + error);
                    }
                });

        // Every mixed-data callback, cache or remote, ends the first-loading state. A cached
        // result is ignored once data is held.
        mModel.requestSFMixedData(1,
                new SFLimitedProductsModel.RequestCallback<MixedData>() {
                    @Override
                    public void onCacheSuccess(MixedData bean) {
                        VelronoLog.d(TAG, "loadData onCacheSuccess: SFMixedData");
                        handleLoadingCompleted();
                        if (mSFMixedDataManager.getMixedData() != null) {
                            // 这里如果已经有数据了，不处理缓存得到的数据
                            return;
                        }
                        handleSFMixedDataRequested(bean);
                    }

                    @Override
                    public void onRemoteSuccess(MixedData bean) {
                        VelronoLog.d(TAG, "loadData onRemoteSuccess: SFMixedData");
                        handleLoadingCompleted();
                        handleSFMixedDataRequested(bean);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        VelronoLog.d(TAG, "loadData onError: SFMixedData msg = " + error);
                        // On error, loading is hidden and the error is shown. Any data already
                        // held stays in place.
                        handleLoadingCompleted();
                        if (mView != null) {
                            mView.showError(error);
                        }
                    }
                });
    }

    private void handleLoadingCompleted() {
        if (mView != null) {
            mView.hideLoading();
        }
        mFirstLoading = false;
    }

    /**
     * Returns early before start, after destroy (when the model is null), and while another
     * refresh is running. It cancels all pending requests and then sends fresh ad and mixed-data
     * requests, and cached results from these are ignored. The display recorder and callback
     * requester are reset only after both requests have finished.
     */
    @Override
    public void refresh() {
        if (!mStarted) {
            VelronoLog.d(TAG, "refresh: presenter not started");
            return;
        }
        if (mModel == null) {
            return;
        }
        if (mState == STATE_REFRESHING) {
            return;
        }
        mState = STATE_REFRESHING;

        VelronoLog.d(TAG, "refresh: ");
        mModel.cancelAdRequest();
        mModel.cancelSFMixedDataRequest();
        mModel.cancelRecommendDataRequest();

        final CountDownRunner countDownRunner = new CountDownRunner(2, new Runnable() {
            @Override
            public void run() {
                mState = STATE_IDLE;
                if (mDisplayRecorder != null) {
                    mDisplayRecorder.reset();
                }
                if (mCallbackRequester != null) {
                    mCallbackRequester.reset();
                }
            }
        });

        mModel.requestAdData(1,
                new SFLimitedProductsModel.RequestCallback<AdStruct>() {
                    @Override
                    public void onCacheSuccess(AdStruct bean) {

                    }

                    @Override
                    public void onRemoteSuccess(AdStruct bean) {
                        VelronoLog.d(TAG, "refresh onRemoteSuccess AdStruct: ");
                        if (bean != null) {
                            bean.setCache(false);
                        }
                        handleAdRequested(bean);
                        countDownRunner.countDown();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        VelronoLog.d(TAG, "refresh onError: msg = " + error);
                        countDownRunner.countDown();
                    }
                });

        mModel.requestSFMixedData(1,
                new SFLimitedProductsModel.RequestCallback<MixedData>() {
                    @Override
                    public void onCacheSuccess(MixedData bean) {

                    }

                    @Override
                    public void onRemoteSuccess(MixedData bean) {
                        VelronoLog.d(TAG, "refresh onRemoteSuccess SFMixedData: ");
                        handleLoadingCompleted();
                        handleSFMixedDataRequested(bean);
                        countDownRunner.countDown();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        VelronoLog.d(TAG, "refresh onError: msg = " + error);
                        handleLoadingCompleted();
                        if (mView != null) {
                            mView.showError(error);
                        }
                        countDownRunner.countDown();
                    }
                });
    }

    /**
     * Only a remote result is used. Cached results and errors are ignored, and an empty product id
     * sends no request.
     */
    private void requestRecommendData(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        mModel.requestRecommendData(pid, mMagic,
                new SFLimitedProductsModel.RequestCallback<MixedRecommendData>() {

                    @Override
                    public void onCacheSuccess(MixedRecommendData bean) {
                    }

                    @Override
                    public void onRemoteSuccess(MixedRecommendData bean) {
                        handleRecommendRequested(bean);
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                    }
                });
    }

    /**
     * The anchor is the view's last visible product, not the product that was clicked. The list is
     * rebuilt with request type 4 only when the inserter reports that it inserted something, after
     * processResultData has run on the changed data.
     */
    private void handleRecommendRequested(MixedRecommendData data) {
        if (mView == null || data == null) {
            return;
        }
        MixedType latestClickedItem = mView.getLastVisibleProduct();
        if (latestClickedItem != null) {
            if (mSFMixedDataManager.getMixedData() != null) {
                if (MixedRecommendInserter.insertRecommendData(mSFMixedDataManager.getMixedData(), data,
                        latestClickedItem)) {
                    mSFMixedDataManager.getMixedData().processResultData();
                    generateItemsAndUpdateView(4);
                }
            }
        }
    }

    /**
     * The ad controller's display tracking is reset before the new struct is processed. The struct
     * is stored even when it is null, but the list is rebuilt only when mixed data is already
     * held.
     */
    private void handleAdRequested(AdStruct adStruct) {
        mAdActivityController.resetAdDisplayController();
        mAdActivityController.processAdStruct(adStruct);
        updateAdGroupViews(adStruct);
        mSFMixedDataManager.setAdStruct(adStruct);
        if (mSFMixedDataManager.getMixedData() == null) {
            return;
        }
        generateItemsAndUpdateView(2);
    }

    /**
     * Gathers the groups of all areas into one list, skipping areas with no groups, and gives it
     * to the view. The list may be empty.
     */
    private void updateAdGroupViews(AdStruct adStruct) {
        if (adStruct == null || mView == null) {
            return;
        }
        List<AdArea> areas = adStruct.getAreas();
        if (areas == null) {
            return;
        }
        List<AdGroup> groups = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            AdArea area = areas.get(i);
            List<AdGroup> list = area.getGroups();
            if (list == null || list.isEmpty()) {
                continue;
            }
            groups.addAll(list);
        }

        mView.updateAdGroup(groups);
    }

    /**
     * Null data clears the stored data and leaves the view showing its previous list.
     */
    private void handleSFMixedDataRequested(MixedData data) {
        mSFMixedDataManager.setMixedData(data);
        if (mSFMixedDataManager.getMixedData() == null) {
            return;
        }
        generateItemsAndUpdateView(3);
    }

    /**
     * The footer is shown when the list is not empty and its last item is not an anchor (type 5).
     * If the last item is an anchor, it is marked as last in the data and the footer is hidden
     * instead. The detail map is rebuilt before the view gets the new list, so that displays of
     * the new items find their batches.
     */
    private void generateItemsAndUpdateView(int requestType) {
        DataResult dataResult = mSFMixedDataManager.generateViewItems();
        mMapViewItem = dataResult.mapViewItem;
        List<ViewItem<MixedType>> listItems = dataResult.listItems;

        boolean isEmpty = listItems == null || listItems.size() == 0;
        boolean showFooter = !isEmpty;
        if (!isEmpty) {
            MixedType mixedType;
            ViewItem<MixedType> typeViewItem = listItems.get(listItems.size() - 1);
            // 5: 锚点数据
            if (typeViewItem != null && (mixedType = typeViewItem.getValue()) != null
                    && mixedType.getSFMixedType() == 5) {
                ((AnchorBean) mixedType).setLastInData(true);
                showFooter = false;
            }

        }
        if (mView != null) {
            mView.showFooterView(showFooter);
        }
        mLoadDetailManager.updateMapping(listItems);
        updateView(listItems, requestType);
    }

    private void updateView(List<ViewItem<MixedType>> items, int requestType) {
        if (mView == null) {
            return;
        }
        VelronoLog.d(TAG, "updateView: ");
        mView.showListData(items, requestType);
    }

    /**
     * While a refresh is running, no detail request is started for the displayed item.
     */
    @Override
    public void handleItemDisplayed(int position, ViewItem<MixedType> viewItem) {
        if (viewItem == null) {
            return;
        }
        VelronoLog.d(TAG, "handleItemDisplayed: ");

        // 尝试加载后面没有详情的数据

        if (mState != STATE_REFRESHING) {
            if (mLoadDetailManager != null) {
                mLoadDetailManager.loadDetailItems(viewItem, mOnItemsChangeListener);
            }
        }
    }

    /**
     * Items that carry callbacks report their display to the requester with "*" as the source.
     */
    private void handleItemDisplayCallbackEvent(MixedType mixedType) {
        if (mixedType instanceof ItemCallbacks) {
            mCallbackRequester.onDisplayCallback((ItemCallbacks) mixedType, "*");
        }
    }

    /**
     * Records a display for a fully visible item, based on its type. Type 0 is passed as an
     * AdGroup to the ad controller's group callback. Types 1 and 2 are recorded with the item
     * view's template id. Types 3 and 4 are recorded with the lastVirtualItem flag, and products
     * are also stored as anchor records. Other types are logged as errors. For every type, the
     * display callback event is then sent if the item carries callbacks.
     */
    @Override
    public void handleItemWholeDisPlayed(View itemView, ViewItem<MixedType> viewItem,
            boolean lastVirtualItem) {
        if (viewItem == null) {
            return;
        }

        MixedType mixedType = viewItem.getValue();
        if (mixedType == null) {
            return;
        }

        int mixType = mixedType.getSFMixedType();

        AdGroup adGroup = null;
        switch (mixType) {
            case 0:
                adGroup = (AdGroup) viewItem.getValue();
                if (mAdActivityController != null
                        && mAdActivityController.getGroupViewCallback() != null) {
                    mAdActivityController.getGroupViewCallback().onAdGroupDisplay(adGroup);
                }
                break;
            case 1:
                ProductAdvertisement productAd = (ProductAdvertisement) viewItem.getValue();
                mDisplayRecorder.recordDisplayEvent(productAd, generateMapId(productAd),
                        getGroupInfo(mixType, productAd),
                        getDLViewTemplateId(itemView));
                break;
            case 2:
                BrandAdvertisement brandAd = (BrandAdvertisement) viewItem.getValue();
                mDisplayRecorder.recordDisplayEvent(brandAd, generateMapId(brandAd),
                        getGroupInfo(mixType, brandAd),
                        getDLViewTemplateId(itemView));
                break;
            case 3:
                BrandBean brand = (BrandBean) viewItem.getValue();
                mDisplayRecorder.recordDisplayEvent(brand, generateMapId(brand),
                        getGroupInfo(mixType, viewItem.getValue()),
                        lastVirtualItem);
                break;
            case 4:
                SuperfanProductBean product = (SuperfanProductBean) viewItem.getValue();
                mDisplayRecorder.recordDisplayEvent(product, generateMapId(product),
                        getGroupInfo(mixType, product), lastVirtualItem);
                recordAnchorDatabase(product);
                break;
            default:
                VelronoLog
                        .e(TAG, "handleDisplayEvent error view type:" + viewItem.getItemType());
                break;
        }

        handleItemDisplayCallbackEvent(mixedType);
    }

    /**
     * A product with record value 0 is always stored. Record value 2 is stored only when its start
     * time is earlier than now. Any other value, or value 2 without time info, is never stored.
     * Visit time and create time get the same timestamp.
     */
    private void recordAnchorDatabase(SuperfanProductBean data) {
        boolean canRecord = false;
        if (data == null) {
            return;
        }
        switch (data.getRecord()) {
            case 2:
                // 开始时间已过才记录
                TimeInfoBean timeInfoBean = data.getTimeInfo();
                if (timeInfoBean != null) {
                    long startTime = timeInfoBean.getStartTime();
                    if (startTime < VelronoUtils.getCurrentTimeMillis()) {
                        canRecord = true;
                    }
                }
                break;
            case 0:
                canRecord = true;
                break;

            default:

        }

        if (canRecord) {
            long timeStamp = VelronoUtils.getCurrentTimeMillis();
            AnchorProductRecordBean anchorProductRecordBean = new AnchorProductRecordBean();
            anchorProductRecordBean.setPid(data.getProductId());
            anchorProductRecordBean.setVisitTime(timeStamp);
            anchorProductRecordBean.setCreateTime(timeStamp);
            anchorProductRecordBean.setShopId(String.valueOf(data.getShopId()));
            anchorProductRecordBean.setName(data.getProductName());
            anchorProductRecordBean.setSceneInfo("page_sf_limited_products");
            mAnchorProductsManager.record(anchorProductRecordBean);
        }
    }

    /**
     * In session state 0 or 1 the product's pre-action runs; in any other state its normal action
     * runs. After that the click is logged and recommendations are requested for the product.
     */
    @Override
    public void handleProductClicked(SuperfanProductBean product,
            boolean lastVirtualItem) {
        if (product == null) {
            return;
        }
        boolean usePreAction = mSessionState == 1
                || mSessionState == 0;
        doAction(usePreAction ? product.getPreAction() : product.getAction());
        recordProductClickEvent(product, lastVirtualItem);

        requestRecommendData(product.getProductId());
    }

    /**
     * With no product, only the brand's action runs and nothing is logged. If the product has a
     * non-empty link, its own action runs. Otherwise, the brand's link with "&pid=" appended is
     * run as a type 2 action. For example, "x?a=1" and pid 9 become "x?a=1&pid=9". If neither link
     * exists, no action runs, but the click is still logged.
     */
    @Override
    public void handleProductInBrandClicked(BrandBean brand, SuperfanProductBean product) {
        if (product == null) {
            doAction(brand.getAction());
            return;
        }
        if (product.getAction() != null && !TextUtils.isEmpty(product.getAction().getLink())) {
            doAction(product.getAction());
        } else {
            String url = brand.getAction() == null ? null : brand.getAction().getLink();
            if(!TextUtils.isEmpty(url)) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("&pid=");
                sb.append(product.getProductId());
                SuperfanActionBean action = new SuperfanActionBean();
                action.setType(2);
                action.setLink(sb.toString());
                doAction(action);
            }
        }
        recordProductInBrandClickEvent(brand, product.getProductId());
    }

    /**
     * "dpt" and "list_name" are added only when the product is found in mMapViewItem.
     * lastVirtualItem replaces the group name with "virtual_product".
     */
    private void recordProductClickEvent(SuperfanProductBean product, boolean lastVirtualItem) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("sf_cat_productlist");
        param.setSubEventId("msf_" + mMagic);
        param.put("bid", "" + product.getBrandId());
        param.put("pid", product.getProductId());
        if (mMapViewItem != null) {
            ItemGroupInfo itemGroupInfo = mMapViewItem.get(generateMapId(product));
            if (itemGroupInfo != null) {
                param.put("dpt", (itemGroupInfo.index + 1) + "/" + itemGroupInfo.count);
                param.put("list_name",
                        lastVirtualItem ? "virtual_product" : itemGroupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);
    }

    /**
     * Unlike the product and brand click logs, the list name here is never replaced with
     * "virtual_product".
     */
    private void recordProductInBrandClickEvent(BrandBean brand, String productId) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("sf_cat_brandlist_product");
        param.setSubEventId("msf_" + mMagic);
        param.put("style", String.valueOf(brand.getEventStyle()));
        param.put("bid", brand.getId());
        param.put("pid", productId == null ? "" : productId);
        if (mMapViewItem != null) {
            ItemGroupInfo itemGroupInfo = mMapViewItem.get(generateMapId(brand));
            if (itemGroupInfo != null) {
                param.put("dpt", (itemGroupInfo.index + 1) + "/" + itemGroupInfo.count);
                param.put("list_name", itemGroupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);
    }

    private void recordBrandClickEvent(BrandBean brand, boolean lastVirtualItem) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("sf_cat_brandlist_brand");
        param.setSubEventId("msf_" + mMagic);
        param.put("style", String.valueOf(brand.getEventStyle()));
        param.put("bid", brand.getId());
        if (mMapViewItem != null) {
            ItemGroupInfo itemGroupInfo = mMapViewItem.get(generateMapId(brand));
            if (itemGroupInfo != null) {
                param.put("dpt", (itemGroupInfo.index + 1) + "/" + itemGroupInfo.count);
                param.put("list_name",
                        lastVirtualItem ? "virtual_product" : itemGroupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);
    }

    @Override
    public void handleBrandClicked(BrandBean brand, boolean lastVirtualItem) {
        if (brand == null) {
            return;
        }
        doAction(brand.getAction());
        recordBrandClickEvent(brand, lastVirtualItem);
    }

    @Override
    public void handleBrandMoreItemClicked(BrandBean brand) {
        if (brand == null) {
            return;
        }
        doAction(brand.getAction());
    }

    /**
     * No template id is passed on this path, so recordAdClickEvent adds no "templateId" parameter.
     */
    @Override
    public void handleADClicked(Advertisement ads) {
        if (ads == null) {
            return;
        }
        doAction(ads.getAction());
        recordAdClickEvent(ads, null);
        mCallbackRequester.onClickCallback(ads, "*");
    }

    /**
     * The sub-event id includes the group name only when the ad is found in mMapViewItem;
     * otherwise no sub-event id is set. The template id is added only when it is not empty.
     */
    private void recordAdClickEvent(Advertisement ads, String templateId) {
        EventParam eventParam = new EventParam();
        eventParam.setEventId("super_ads_click");
        eventParam.put("adid", String.valueOf(ads.getId()));
        eventParam.put("ud", ads.getUd());
        eventParam.put("style", String.valueOf(ads.getStyle()));
        eventParam.put("pos", mMagic);
        if (mMapViewItem != null) {
            ItemGroupInfo itemGroupInfo = mMapViewItem.get(generateMapId(ads));
            if (itemGroupInfo != null) {
                eventParam.setSubEventId("msf_" + mMagic + ":" + itemGroupInfo.groupName);
                eventParam
                        .put("dpt", (itemGroupInfo.index + 1) + "/" + itemGroupInfo.count);
            }
        }
        if (!TextUtils.isEmpty(templateId)) {
            eventParam.put("templateId", templateId);
        }
        UserActLogCenter.onEvent(mActivity, eventParam);
    }

    /**
     * Here the view is updated with true, while setView passes the stored state with false.
     */
    @Override
    public void updateSessionState(int sessionState) {
        mSessionState = sessionState;
        if (mView != null) {
            mView.updateSessionState(sessionState, true);
        }
    }

    @Override
    public void setSticked(boolean sticked) {
        mSticked = sticked;
        if (mView != null) {
            mView.setSticked(sticked);
        }
    }

    /**
     * The click is logged first. The callback event then uses mid as its source, where other
     * clicks use "*".
     */
    @Override
    public void handleDLClick(String mid, String layout, String dataId, MixedType dlInnerData,
            Map<String, String> paramMap) {

        recordDLClickEvent(mid, layout, dataId, dlInnerData, paramMap); // 为 DL 点击数据埋点

        handleDLItemClickCallbackEvent(dlInnerData, mid);
    }

    private void recordDLClickEvent(String mid, String layout, String dataId,
            MixedType dlInnerData, Map<String, String> paramMap) {
        String itemCd = getItemCd(dlInnerData);
        String dlcd = getDLCd(paramMap);
        SFMixDLRecorder.recordClick(mMagic, mid, layout, dataId, itemCd, dlcd);
    }

    /**
     * Takes ud from ads and ad groups and cd from products. Any other type, such as a brand, gives
     * null.
     */
    private String getItemCd(MixedType dlInnerData) {
        String itemCd = null;
        if (dlInnerData instanceof Advertisement) { // 该 item 为 Advertisement
            Advertisement advertisement = (Advertisement) dlInnerData;
            itemCd = advertisement.getUd();
        } else if (dlInnerData instanceof AdGroup) {
            AdGroup adGroup = (AdGroup) dlInnerData;
            itemCd = adGroup.getUd();
        } else if (dlInnerData instanceof SuperfanProductBean) { // 该 item 为 SuperfanProductBean
            SuperfanProductBean superfanProductBean = (SuperfanProductBean) dlInnerData;
            itemCd = superfanProductBean.getCd();
        }

        return itemCd;
    }

    /**
     * Returns the "dlcd" entry, or null when the map is null or empty.
     */
    private String getDLCd(Map<String, String> paramMap) {
        String dlcd = null;
        if (paramMap != null && paramMap.size() > 0) {
            dlcd = paramMap.get("dlcd");
        }
        return dlcd;
    }

    private void handleDLItemClickCallbackEvent(MixedType itemData, String source) {
        if (itemData instanceof ItemCallbacks) {
            mCallbackRequester.onClickCallback((ItemCallbacks) itemData, source);
        }
    }

    @Override
    public void handleDLDisplay(String moduleId, String layoutId, MixedType dataObj) {
        handleDLItemDisplayCallbackEvent(dataObj, moduleId);
    }

    private void handleDLItemDisplayCallbackEvent(MixedType itemData, String source) {
        if (itemData instanceof ItemCallbacks) {
            mCallbackRequester.onDisplayCallback((ItemCallbacks) itemData, source);
        }
    }

    /**
     * Only logs the click; no action runs here. Types 1 and 2 are both logged as ads with the
     * view's template id. Products also request recommendations. Other types are ignored.
     */
    @Override
    public void handleDLTagClickWithNoAction(String layout, MixedType itemData,
            boolean lastOneItem, DLView dlView) {

        if (itemData == null) {
            return;
        }
        int mixType = itemData.getSFMixedType();

        switch (mixType) {
            case 1:
                String templateId = getDLViewTemplateId(dlView);
                recordAdClickEvent((Advertisement) itemData, templateId);
                break;
            case 2:
                templateId = getDLViewTemplateId(dlView);
                recordAdClickEvent((Advertisement) itemData, templateId);
                break;
            case 4:
                SuperfanProductBean product = (SuperfanProductBean) itemData;
                recordProductClickEvent(product, lastOneItem);
                requestRecommendData(product.getProductId());
                break;
            case 3:
                BrandBean brand = (BrandBean) itemData;
                recordBrandClickEvent(brand, lastOneItem);
                break;
            default:
                break;
        }
    }

    /**
     * Returns "-1" for a DLView without a template, and null for any other view, including null.
     * With null, recordAdClickEvent leaves the template id out.
     */
    private String getDLViewTemplateId(View dlView) {
        if (dlView instanceof DLView) {
            TemplateStruct templateStruct = ((DLView) dlView).getTemplateStruct();
            if (templateStruct == null) {
                return String.valueOf(-1);
            }
            return String.valueOf(templateStruct.getTemplateId());
        }
        return null;
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean brand, String productId) {
        if (brand == null) {
            return;
        }
        recordProductInBrandClickEvent(brand, productId);
    }

    @Override
    public void handleDLNoTemplate(int position, IDynamicData data) {
        SFMixDLRecorder.recordNoTemplate(mMagic, position, data);
    }

    private void doAction(SuperfanActionBean action) {
        Utils.doAction(mActivity, action, null);
    }

    /**
     * Builds the same keys as generateMapId, so lookups here match the entries made in
     * generateViewItems. Types other than 1 to 4 give null.
     */
    private ItemGroupInfo getGroupInfo(int mixType, MixedType mixedType) {
        if (mMapViewItem == null) {
            return null;
        }
        switch (mixType) {
            case 1:
                return mMapViewItem.get(generateMapId((ProductAdvertisement) mixedType));
            case 2:
                return mMapViewItem.get(generateMapId((BrandAdvertisement) mixedType));
            case 3:
                return mMapViewItem.get(generateMapId((BrandBean) mixedType));
            case 4:
                return mMapViewItem.get(generateMapId((SuperfanProductBean) mixedType));
            default:
                return null;
        }
    }

    /**
     * Stops only the ad controller; requests and other state are left as they are.
     */
    public void stop() {
        if (mAdActivityController != null) {
            mAdActivityController.stop();
        }
    }

    /**
     * After this, refresh returns early because the model is null, and actions run with a null
     * activity.
     */
    public void destroy() {
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
        if (mAdActivityController != null) {
            mAdActivityController.destroy();
            mAdActivityController = null;
        }
        mActivity = null;
    }


    // 生成 mMapViewItem 中使用的 key
    private static String generateMapId(ViewItem<MixedType> viewItem) {
        // Gives an empty string for items without a value and for types other than 1 to 4. These
        // items then share a single entry in the map.
        MixedType mixedType = viewItem.getValue();
        if (mixedType == null) {
            return "";
        }
        int mixType = mixedType.getSFMixedType();
        switch (mixType) {
            case 1:
                return generateMapId((ProductAdvertisement) mixedType);
            case 2:
                return generateMapId((BrandAdvertisement) mixedType);
            case 3:
                return generateMapId((BrandBean) mixedType);
            case 4:
                return generateMapId((SuperfanProductBean) mixedType);
            default:
                VelronoLog.e(TAG, "generateMapId error view type:" + viewItem.getItemType());
                return "";
        }
    }

    private static String generateMapId(BrandBean brand) {
        // For example, brand id 5 gives "b_5".
        return KEY_PREFIX_BRAND + brand.getId();
    }

    private static String generateMapId(SuperfanProductBean product) {
        // For example, shop 7 and product 123 give "p_7_123". This key is separate from
        // generateProductKeyName, which gives "7-123" for the same product.
        return KEY_PREFIX_PRODUCT + product.getShopId() + "_" + product.getProductId();
    }

    /**
     * Dispatches to the product-ad or brand-ad key. Any other Advertisement uses its bare id
     * without a prefix.
     */
    private static String generateMapId(Advertisement ad) {
        if (ad instanceof ProductAdvertisement) {
            return generateMapId((ProductAdvertisement) ad);
        }
        if (ad instanceof BrandAdvertisement) {
            return generateMapId((BrandAdvertisement) ad);
        }
        return String.valueOf(ad.getId());
    }

    private static String generateMapId(ProductAdvertisement productAd) {
        return KEY_PREFIX_PRODUCT_AD + productAd.getId();
    }

    private static String generateMapId(BrandAdvertisement brandAd) {
        return KEY_PREFIX_BRAND_AD + brandAd.getId();
    }
}
