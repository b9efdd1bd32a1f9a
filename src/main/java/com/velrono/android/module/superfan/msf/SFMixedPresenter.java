/*
 * Shows one mixed list of ads, brands and products for the given magic value and logs clicks and
 * displays on it. Ad data and mixed data are each requested from the model, cache first and then
 * remote. Each result is stored in SFMixedDataManager, which flattens them into view items plus a
 * key-to-group-position map used by the click and display logs. When an item is displayed,
 * LoadDetailManager may request full details for the batch that item belongs to, and the view then
 * redraws the changed items. refresh() counts both remote requests down before it ends the
 * refreshing state.
 */
package com.velrono.android.module.superfan.msf;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.mixed.BrandAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ItemGroup;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ListData;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;
import com.velrono.android.module.superfan.msf.model.SFMixedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SFMixedPresenter implements SFMixedContract.Presenter {
    public static final String TAG = "SFMixedPresenter";

    /**
     * Prefixes keep the map keys of the four item kinds apart in mMapViewItem. A product becomes
     * "p_<shopId>_<productId>", a brand "b_<id>", a product ad "pad_<id>" and a brand ad
     * "bad_<id>".
     */
    private static final String KEY_PREFIX_PRODUCT = "p_";
    private static final String KEY_PREFIX_BRAND = "b_";
    private static final String KEY_PREFIX_PRODUCT_AD = "pad_";
    private static final String KEY_PREFIX_BRAND_AD = "bad_";

    /**
     * Passed to the model and used for the "msf_"-prefixed sub-event ids on every log. destroy()
     * also passes it when saving the cache.
     */
    private String mMagic = null;
    private Activity mActivity;
    private SFMixedContract.View mView = null;
    private SFMixedModel mModel = null;
    private final SFMixedDataManager mSFMixedDataManager = new SFMixedDataManager();
    private AdActivityController mAdActivityController = null;
    private SFMixDisplayRecorder mDisplayRecorder;

    /**
     * While REFRESHING, a second refresh() is ignored and displayed items start no detail loads.
     * setView() also shows the spinner again for a view attached during a refresh.
     */
    private int mState = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;

    /**
     * Replaced as a whole on every list rebuild. It can become null when the converter yields no
     * list data, which is why each reader checks it for null.
     */
    private HashMap<String, ItemGroupInfo> mMapViewItem = new HashMap<>();

    private LoadDetailManager mLoadDetailManager;
    /**
     * Makes start() load only once for the life of the presenter.
     */
    private boolean mStarted = false;

    /**
     * The ad position, its sub-event and the display recorder prefix all use "msf_" + magic. This
     * keeps ad and item logs under the same sub-event id as the click logs.
     */
    public SFMixedPresenter(Activity activity, String magic) {
        mMagic = magic;
        mActivity = activity;
        mModel = new SFMixedModel(activity, magic);
        mLoadDetailManager = new LoadDetailManager(mModel);
        AdPos adpos = new AdPos("msf");
        adpos.setSubEventId("msf_" + magic);
        mAdActivityController = new AdActivityController(activity, adpos);
        mDisplayRecorder = new SFMixDisplayRecorder();
        mDisplayRecorder.setSubEventIdPrefix("msf_" + mMagic);
    }

    /**
     * A null view is stored as is, and every later callback checks mView before using it.
     */
    @Override
    public void setView(SFMixedContract.View view) {
        VelronoLog.d(TAG, "setView: ");
        mView = view;
        if (mView == null)
            return;

        mView.setPresenter(this);

        // Must come before the list is drawn below, so ad group views built from the list already
        // have their callback.
        mView.setAdGroupViewCallback(mAdActivityController.getGroupViewCallback());

        // Re-shows the spinner when a view is attached in the middle of a refresh.
        if (mState == STATE_REFRESHING) {
            mView.setRefreshing(true);
        }

        // 无论请求数据何时返回，都要在此处刷新view
        generateItemsAndUpdateView();
    }

    /**
     * mStarted is set only after the requests have been issued. Repeat calls, for example from
     * several lifecycle events, do nothing.
     */
    public void start() {
        if (mStarted)
            return;
        VelronoLog.d(TAG, "start: ");
        loadData();
        mStarted = true;
    }

    /**
     * Both requests run independently, and each may answer from cache and then from remote. The
     * first argument 2 is passed through to the model unchanged.
     */
    private void loadData() {
        VelronoLog.d(TAG, "loadData: ");
        mModel.requestAdData(2, new SFMixedModel.RequestCallback<AdStruct>() {
            @Override
            public void onCacheSuccess(AdStruct data) {
                VelronoLog.d(TAG, "loadData onCacheSuccess: AdStruct");
                // A cache answer that arrives after a remote one is dropped, so stale cached ads
                // never replace fresh ones.
                if (mSFMixedDataManager.getAdStruct() != null)
                    return;

                // Marks the struct as cached before the ad controller processes it. The remote
                // path marks it false.
                if (data != null)
                    data.setCache(true);

                handleAdRequested(data);
            }

            @Override
            public void onRemoteSuccess(AdStruct data) {
                VelronoLog.d(TAG, "loadData onRemoteSuccess: AdStruct");
                if (data != null)
                    data.setCache(false);

                handleAdRequested(data);
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                // Ad failures stay silent; the list can still be built from mixed data alone.
                VelronoLog.d(TAG, "loadData onError: AdStruct msg = " + errorMsg);
                // do nothing
            }
        });

        mModel.requestSFMixedData(2, new SFMixedModel.RequestCallback<MixedData>() {
            @Override
            public void onCacheSuccess(MixedData data) {
                VelronoLog.d(TAG, "loadData onCacheSuccess: SFMixedData");
                // Same rule as for ads: cached mixed data is used only while nothing has been
                // stored yet.
                if (mSFMixedDataManager.getMixedData() != null)
                    return;
                handleSFMixedDataRequested(data);
            }

            @Override
            public void onRemoteSuccess(MixedData data) {
                VelronoLog.d(TAG, "loadData onRemoteSuccess: SFMixedData");
                handleSFMixedDataRequested(data);
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                VelronoLog.d(TAG, "loadData onError: SFMixedData msg = " + errorMsg);
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        });
    }

    /**
     * Returns early once destroy() has nulled the model, or while a refresh is already running.
     */
    @Override
    public void refresh() {
        if (mModel == null)
            return;

        if (mState == STATE_REFRESHING)
            return;

        mState = STATE_REFRESHING;
        VelronoLog.d(TAG, "refresh: ");
        // Cancels any pending load or refresh requests first, so a late answer from an older
        // request does not overwrite the new result.
        mModel.cancelAdRequest();
        mModel.cancelSFMixedDataRequest();

        // Both requests below call countDown() exactly once, on success or on error. For example,
        // an ad error takes the count from 2 to 1 and a later mixed-data success takes it to 0,
        // which restores IDLE and hides the spinner.
        final CountDownRunner countDownRunner = new CountDownRunner(2, new Runnable() {
            @Override
            public void run() {
                mState = STATE_IDLE;
                if (mView != null) {
                    mView.setRefreshing(false);
                }
            }
        });

        // Cache answers are ignored during a refresh, so only remote data replaces what is shown.
        mModel.requestAdData(1, new SFMixedModel.RequestCallback<AdStruct>() {
            @Override
            public void onCacheSuccess(AdStruct data) {
            }

            @Override
            public void onRemoteSuccess(AdStruct data) {
                VelronoLog.d(TAG, "refresh onRemoteSuccess AdStruct: ");
                if (data != null)
                    data.setCache(false);
                handleAdRequested(data);
                countDownRunner.countDown();
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                VelronoLog.d(TAG, "refresh onError: msg = " + errorMsg);
                countDownRunner.countDown();
            }
        });

        mModel.requestSFMixedData(1, new SFMixedModel.RequestCallback<MixedData>() {
            @Override
            public void onCacheSuccess(MixedData data) {
            }

            @Override
            public void onRemoteSuccess(MixedData data) {
                VelronoLog.d(TAG, "refresh onRemoteSuccess SFMixedData: ");
                handleSFMixedDataRequested(data);
                countDownRunner.countDown();
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                VelronoLog.d(TAG, "refresh onError: msg = " + errorMsg);
                // The list already shown stays in place; only the error is reported.
                if (mView != null) {
                    mView.showError(errorMsg);
                }
                countDownRunner.countDown();
            }
        });
    }

    /**
     * The display controller is reset before the new struct is processed. The struct is stored
     * before the rebuild, so the rebuild sees it.
     */
    private void handleAdRequested(AdStruct data) {
        mAdActivityController.resetAdDisplayController();
        mAdActivityController.processAdStruct(data);
        updateAdGroupViews(data);
        mSFMixedDataManager.setAdStruct(data);

        // Rebuilds only when mixed data is already held. Otherwise the later arrival of mixed data
        // triggers the rebuild, which then includes this struct.
        if (mSFMixedDataManager.getMixedData() != null)
            generateItemsAndUpdateView();

    }

    /**
     * Flattens the groups of all areas in area order, skipping null or empty group lists. The
     * result, possibly empty, is handed to the view.
     */
    private void updateAdGroupViews(AdStruct adStruct) {
        if (adStruct == null || mView == null)
            return;
        List<AdArea> areas = adStruct.getAreas();
        if (areas == null)
            return;

        List<AdGroup> listAdGroup = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            List<AdGroup> listTemp = areas.get(i).getGroups();
            if (listTemp == null || listTemp.isEmpty())
                continue;
            listAdGroup.addAll(listTemp);
        }
        mView.updateAdGroup(listAdGroup);

    }

    /**
     * A null result is still stored and clears earlier mixed data, but it does not redraw the
     * list.
     */
    private void handleSFMixedDataRequested(MixedData data) {
        mSFMixedDataManager.setMixedData(data);
        if (mSFMixedDataManager.getMixedData() != null)
            generateItemsAndUpdateView();
    }

    /**
     * The position map and the detail-batch mapping are both replaced from the same new list
     * before it is shown. This way, clicks and display callbacks on the new items find matching
     * entries.
     */
    private void generateItemsAndUpdateView() {
        DataResult result = mSFMixedDataManager.generateViewItems();
        mMapViewItem = result.mapViewItem;
        List<ViewItem<MixedType>> list = result.listItems;
        mLoadDetailManager.updateMapping(list);
        updateView(list);

    }

    /**
     * A null or empty list is still passed to the view, but the display recorder keeps its data in
     * that case.
     */
    private void updateView(List<ViewItem<MixedType>> list) {
        if (mView != null) {
            VelronoLog.d(TAG, "updateView: ");
            mView.showListData(list);
            if (list != null && list.size() > 0) {
                // 数据更新后清除曝光记录
                mDisplayRecorder.clearData();
            }
        }
    }

    /**
     * Detail loading is skipped while refreshing because the list is about to be replaced. The
     * display log is written in every state.
     */
    @Override
    public void handleItemDisplayed(int position, ViewItem<MixedType> item) {
        if (item == null) {
            return;
        }
        VelronoLog.d(TAG, "handleItemDisplayed: ");
        if (mState != STATE_REFRESHING) {
            if (mLoadDetailManager != null) {
                mLoadDetailManager.loadDetailItems(item, mOnItemsChangeListener);
            }
        }

        // 曝光
        handleDisplayEvent(item);
    }

    @Override
    public void handleProductClicked(SuperfanProductBean bean) {
        if (bean != null) {
            doAction(bean.getAction());
            recordProductClickEvent(bean);
        }
    }

    /**
     * The brand is dereferenced on every path, so it must be non-null. The product's own link
     * wins. Failing that, the brand link gets "&pid=" and the product id appended (for example
     * "<brandLink>&pid=42") and is opened as a type-2 action. If neither link exists, nothing
     * opens, but the click is still logged.
     */
    @Override
    public void handleProductInBrandClicked(BrandBean brand, SuperfanProductBean productBean) {
        if (productBean == null) {
            doAction(brand.getAction());
        } else {
            if (productBean.getAction() != null
                    && !TextUtils.isEmpty(productBean.getAction().getLink())) {
                doAction(productBean.getAction());
            } else {
                String link = brand.getAction() == null ? null : brand.getAction().getLink();
                if (!TextUtils.isEmpty(link)) {
                    link += "&pid=" + productBean.getProductId();

                    SuperfanActionBean action = new SuperfanActionBean();
                    action.setType(2);
                    action.setLink(link);
                    doAction(action);
                }
            }
            recordProductInBrandClickEvent(brand, productBean.getProductId());
        }
    }

    /**
     * The map key is "p_<shopId>_<productId>". dpt is the 1-based position over the group size:
     * index 2 in a group of 5 gives "3/5".
     */
    private void recordProductClickEvent(SuperfanProductBean bean) {
        BtnEventParam btnEventParam = new BtnEventParam();
        btnEventParam.setBtnName("sf_cat_productlist");
        btnEventParam.setSubEventId("msf_" + mMagic);
        btnEventParam.put("bid", bean.getBrandId() + "");
        btnEventParam.put("pid", bean.getProductId());
        if (mMapViewItem != null) {
            ItemGroupInfo info = mMapViewItem.get(generateMapId(bean));
            if (info != null) {
                btnEventParam.put("dpt", (info.index + 1) + "/" + info.count);
                btnEventParam.put("list_name", info.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, btnEventParam);
    }

    /**
     * A null productId is logged as an empty "pid". Position info is looked up under the brand's
     * key, because only the brand is a list item.
     */
    private void recordProductInBrandClickEvent(BrandBean brand, String productId) {
        BtnEventParam btnEventParam = new BtnEventParam();
        btnEventParam.setBtnName("sf_cat_brandlist_product");
        btnEventParam.setSubEventId("msf_" + mMagic);
        btnEventParam.put("style", String.valueOf(brand.getEventStyle()));
        btnEventParam.put("bid", brand.getId());
        btnEventParam.put("pid", productId == null ? "" : productId);
        if (mMapViewItem != null) {
            ItemGroupInfo info = mMapViewItem.get(generateMapId(brand));
            if (info != null) {
                btnEventParam.put("dpt", (info.index + 1) + "/" + info.count);
                btnEventParam.put("list_name", info.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, btnEventParam);
    }

    private void recordBrandClickEvent(BrandBean brand) {
        BtnEventParam btnEventParam = new BtnEventParam();
        btnEventParam.setBtnName("sf_cat_brandlist_brand");
        btnEventParam.setSubEventId("msf_" + mMagic);
        btnEventParam.put("style", String.valueOf(brand.getEventStyle()));
        btnEventParam.put("bid", brand.getId());
        if (mMapViewItem != null) {
            ItemGroupInfo info = mMapViewItem.get(generateMapId(brand));
            if (info != null) {
                btnEventParam.put("dpt", (info.index + 1) + "/" + info.count);
                btnEventParam.put("list_name", info.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, btnEventParam);
    }

    @Override
    public void handleBrandClicked(BrandBean bean) {
        if (bean != null) {
            doAction(bean.getAction());
        }
        recordBrandClickEvent(bean);
    }

    @Override
    public void handleBrandMoreItemClicked(BrandBean bean) {
        if (bean != null) {
            doAction(bean.getAction());
        }
    }

    @Override
    public void handleADClicked(Advertisement adDetail) {
        if (adDetail != null) {
            doAction(adDetail.getAction());
        }
    }

    /**
     * Only logs the click, with no navigation. Brands (type 3) and products (type 4) are logged;
     * every other type is ignored.
     */
    @Override
    public void handleDLOldClickWithNoAction(MixedType obj) {
        if (obj == null)
            return;

        switch (obj.getSFMixedType()) {
            case 3:
                recordBrandClickEvent((BrandBean) obj);
                break;
            case 4:
                recordProductClickEvent((SuperfanProductBean) obj);
                break;
        }
    }

    private void doAction(SuperfanActionBean action) {
        Utils.doAction(mActivity, action, null);
    }

    /**
     * Stops only the ad controller. Model requests keep running until destroy().
     */
    public void stop() {
        if (mAdActivityController != null) {
            mAdActivityController.stop();
        }
    }

    /**
     * The cache is saved before the model is destroyed. Nulling the model makes later refresh()
     * calls return early.
     */
    public void destroy() {
        if (mModel != null) {
            mModel.saveCacheAsync(mMagic);
            mModel.destroy();
            mModel = null;
        }
        if (mAdActivityController != null) {
            mAdActivityController.destroy();
            mAdActivityController = null;
        }
        mActivity = null;
    }

    /**
     * Types 1 and 2 are both ad subclasses and go to the Advertisement overload. Group info is
     * fetched with the same type so the key prefix matches the one used when the map was built.
     */
    private void handleDisplayEvent(ViewItem<MixedType> item) {
        MixedType data = item.getValue();
        if (data == null) {
            return;
        }

        int type = data.getSFMixedType();
        switch (type) {
            case 1:
            case 2:
                mDisplayRecorder.recordDisplayEvent((Advertisement) item.getValue(), getGroupInfo(type, item.getValue()));
                break;
            case 3:
                mDisplayRecorder.recordDisplayEvent((BrandBean) item.getValue(), getGroupInfo(type, item.getValue()));
                break;
            case 4:
                mDisplayRecorder.recordDisplayEvent((SuperfanProductBean) item.getValue(), getGroupInfo(type, item.getValue()));
                break;
            default:
                VelronoLog.e(TAG, "handleDisplayEvent error view type:" + item.getItemType());
        }
    }

    /**
     * The casts follow the same type codes as generateMapId: 1 product ad, 2 brand ad, 3 brand, 4
     * product.
     */
    private ItemGroupInfo getGroupInfo(int type, MixedType item) {
        if (mMapViewItem == null)
            return null;

        switch (type) {
            case 1:
                return mMapViewItem.get(generateMapId((ProductAdvertisement) item));
            case 2:
                return mMapViewItem.get(generateMapId((BrandAdvertisement) item));
            case 3:
                return mMapViewItem.get(generateMapId((BrandBean) item));
            case 4:
                return mMapViewItem.get(generateMapId((SuperfanProductBean) item));
            default:
                return null;
        }
    }

    /**
     * Returns "" for a null value or an unknown type. All such items therefore share the key "" in
     * the position map, and the last one written wins.
     */
    private static String generateMapId(ViewItem<MixedType> item) {
        MixedType obj = item.getValue();
        if (obj == null)
            return "";

        switch (obj.getSFMixedType()) {
            case 1:
                return generateMapId((ProductAdvertisement) obj);
            case 2:
                return generateMapId((BrandAdvertisement) obj);
            case 3:
                return generateMapId((BrandBean) obj);
            case 4:
                return generateMapId((SuperfanProductBean) obj);
            default:
                VelronoLog.e(TAG, "generateMapId error view type:" + item.getItemType());
                return "";
        }
    }

    private static String generateMapId(SuperfanProductBean bean) {
        return KEY_PREFIX_PRODUCT + bean.getShopId() + "_" + bean.getProductId();
    }

    private static String generateMapId(BrandBean bean) {
        return KEY_PREFIX_BRAND + bean.getId();
    }

    private static String generateMapId(ProductAdvertisement ad) {
        return KEY_PREFIX_PRODUCT_AD + ad.getId();
    }

    private static String generateMapId(BrandAdvertisement ad) {
        return KEY_PREFIX_BRAND_AD + ad.getId();
    }

    /**
     * Both fields stay null when the converter returns no list data.
     */
    private static class DataResult {
        public List<ViewItem<MixedType>> listItems;
        public HashMap<String, ItemGroupInfo> mapViewItem;
    }

    /**
     * index is 0-based within the group and count is the group's size. The logs turn these into
     * "index+1/count".
     */
    public static class ItemGroupInfo {
        public String groupName;
        public int index;
        public int count;

        public ItemGroupInfo(String groupName, int index, int count) {
            this.groupName = groupName;
            this.index = index;
            this.count = count;
        }
    }

    /**
     * Runs the action once, when the count reaches zero. If the count given is zero or less,
     * mAction stays null and the action never runs. Calls after zero drive the count negative with
     * no effect.
     */
    private static class CountDownRunner {
        private int mCount;
        private Runnable mAction;

        CountDownRunner(int count, Runnable action) {
            if (count <= 0)
                return;
            mCount = count;
            mAction = action;
        }

        void countDown() {
            VelronoLog.d(TAG, "countDown: mCount = " + mCount);
            if (--mCount == 0 && mAction != null) {
                mAction.run();
                mAction = null;
            }
        }
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean brand, String pid) {
        if (brand != null) {
            recordProductInBrandClickEvent(brand, pid);
        }
    }

    /**
     * Holds the latest ad struct and mixed data, either of which may be null. Each rebuild
     * converts both together, so the list always reflects the newest pair.
     */
    private static class SFMixedDataManager {
        private AdStruct mAdStruct;
        private MixedData mMixedData;
        private ListDataConverter mConverter = new ListDataConverter();

        void setAdStruct(AdStruct adStruct) {
            mAdStruct = adStruct;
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

        private DataResult generateViewItems() {
            VelronoLog.d(TAG, "generateViewItems: ");
            DataResult result = new DataResult();
            ListData listData = mConverter.toListData(mAdStruct, mMixedData);
            if (listData == null) {
                return result;
            }

            HashMap<String, ItemGroupInfo> mapViewItem = new HashMap<>();
            List<ViewItem<MixedType>> listItem = new ArrayList<>();
            // Groups are flattened in order into one list. Each item also records its group name,
            // its index in the group and the group size under its key. If two items share a key,
            // the later one's position overwrites the earlier.
            for (int i = 0; i < listData.getGroupCount(); i++) {
                ItemGroup itemGroup = listData.getItemGroupAt(i);
                for (int j = 0; j < itemGroup.size(); j++) {
                    ViewItem<MixedType> item = itemGroup.getItem(j);
                    listItem.add(item);
                    // 落log
                    ItemGroupInfo info = new ItemGroupInfo(itemGroup.getGroupName(), j, itemGroup.size());
                    mapViewItem.put(generateMapId(item), info);
                }
            }

            result.listItems = listItem;
            result.mapViewItem = mapViewItem;
            return result;
        }
    }

    // 对只下发了部分数据的品牌和商品，按分组在曝光时补全详情
    private static class LoadDetailManager {
        /**
         * The most brand or product items collected into one detail batch.
         */
        private static final int LOAD_DETAIL_COUNT = 20;
        /**
         * Batches whose detail request is still in flight. HashSet lookup uses List.equals, which
         * compares contents.
         */
        private Set<List<ViewItem<MixedType>>> mRequestingSet = new HashSet<>();
        /**
         * Maps each brand or product item to the batch list it shares with its neighbours, so
         * displaying any one item can start the request for the whole batch.
         */
        private Map<ViewItem<MixedType>, List<ViewItem<MixedType>>> mViewItemToDetailGroupMap = new HashMap<>();
        private SFMixedModel mModel;

        public LoadDetailManager(SFMixedModel model) {
            mModel = model;
        }

        interface OnItemsChangeListener {
            void onItemsChanged(List<ViewItem<MixedType>> listChangedItems);
        }

        /**
         * The old mapping is cleared first because the item objects of a rebuilt list replace the
         * previous ones.
         */
        void updateMapping(List<ViewItem<MixedType>> listViewItems) {
            mViewItemToDetailGroupMap.clear();
            buildDetailGroupMap(listViewItems);
        }

        /**
         * Brand and product items are collected in list order, and other items do not break a
         * batch. When a batch reaches 20 items and none of them is partial, its entries are
         * removed and the same list object is cleared and refilled. Otherwise a new batch begins
         * with the next brand or product. For example, 45 partial items form batches of 20, 20 and
         * 5.
         */
        private void buildDetailGroupMap(List<ViewItem<MixedType>> listViewItems) {
            if (listViewItems == null)
                return;

            VelronoLog.d(TAG, "assignLoadDetailGroups: ");
            List<ViewItem<MixedType>> listSuperfanProductBean = null;
            for (int i = 0; i < listViewItems.size(); i++) {
                ViewItem<MixedType> item = listViewItems.get(i);
                MixedType obj = item.getValue();
                if (obj == null)
                    continue;
                if (obj.getSFMixedType() == 4
                        || obj.getSFMixedType() == 3) {
                    if (listSuperfanProductBean == null) {
                        listSuperfanProductBean = new ArrayList<>(LOAD_DETAIL_COUNT);
                    }
                    listSuperfanProductBean.add(item);

                    mViewItemToDetailGroupMap.put(item, listSuperfanProductBean);
                }
                if (listSuperfanProductBean != null
                        && listSuperfanProductBean.size() >= LOAD_DETAIL_COUNT) {
                    if (isListComplete(listSuperfanProductBean)) {
                        for (ViewItem<MixedType> i1 : listSuperfanProductBean) {
                            mViewItemToDetailGroupMap.remove(i1);
                        }
                        listSuperfanProductBean.clear();
                    } else {
                        listSuperfanProductBean = null;
                    }
                }
            }
            // The trailing batch can be shorter than 20; it is dropped only if all its items are
            // complete.
            if (listSuperfanProductBean != null) {
                if (isListComplete(listSuperfanProductBean)) {
                    for (ViewItem<MixedType> i1 : listSuperfanProductBean) {
                        mViewItemToDetailGroupMap.remove(i1);
                    }
                    listSuperfanProductBean.clear();
                }
            }
        }


        /**
         * An item is incomplete when its partial flag equals 1. Values are not null-checked here
         * because only items with a non-null value are ever added to a batch.
         */
        private boolean isListComplete(List<ViewItem<MixedType>> list) {
            for (ViewItem<MixedType> i : list) {
                MixedType obj = i.getValue();
                int type = obj.getSFMixedType();
                if (type == 4) {
                    SuperfanProductBean bean = (SuperfanProductBean) obj;
                    if (bean.getPartial() == 1) {
                        return false;
                    }
                } else if (type == 3) {
                    BrandBean brandBean = (BrandBean) obj;
                    if (brandBean.getPartial() == 1) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Nothing happens for items outside any batch, for batches already in flight, and for
         * batches emptied because they were complete.
         */
        private void loadDetailItems(ViewItem<MixedType> viewItem, OnItemsChangeListener listener) {
            if (viewItem == null || mModel == null) {
                return;
            }
            List<ViewItem<MixedType>> listItems = mViewItemToDetailGroupMap.get(viewItem);
            if (listItems != null
                    && !mRequestingSet.contains(listItems)
                    && !listItems.isEmpty()) {

                // The batch is marked as in flight before the request, so displaying its other
                // items does not send it again.
                mRequestingSet.add(listItems);
                StringBuilder bidBuilder = new StringBuilder();
                ArrayMap<String, ViewItem<MixedType>> bidMap = new ArrayMap<>();
                ArrayMap<String, ViewItem<MixedType>> pidMap = new ArrayMap<>();

                // build分组
                ArrayMap<String, List<String>> listShopIdProductId = new ArrayMap<>();
                for (ViewItem<MixedType> i : listItems) {
                    if (i == null)
                        continue;
                    MixedType obj = i.getValue();
                    if (obj == null)
                        continue;
                    int type = obj.getSFMixedType();
                    // Brand ids are joined with "-", for example "12-34". Each id keeps a link
                    // back to its item so the response can be matched.
                    if (type == 3) {
                        String id = ((BrandBean) obj).getId();
                        if (!TextUtils.isEmpty(id)) {
                            bidMap.put(id, i);

                            if (bidBuilder.length() != 0) {
                                bidBuilder.append("-");
                            }
                            bidBuilder.append(id);
                        }
                    } else if (type == 4) {
                        SuperfanProductBean bean = (SuperfanProductBean) obj;
                        String pid = bean.getProductId();
                        if (!TextUtils.isEmpty(pid)) {
                            // Products are keyed by "shopId-productId" here and again in the
                            // response, so both sides must use generateProductKeyName. Ids are
                            // also grouped per source and shop for the request.
                            pidMap.put(generateProductKeyName(bean), i);

                            String key = generateSourceShopKey(bean);
                            if (key != null) {
                                List<String> listProductId = listShopIdProductId.get(key);
                                if (listProductId == null) {
                                    listProductId = new ArrayList<>();
                                    listShopIdProductId.put(key, listProductId);
                                }
                                listProductId.add(pid);
                            }
                        }
                    }
                }

                DetailRequestCallBack requestCallBack = new DetailRequestCallBack(
                        listItems, bidMap, pidMap, listener);

                mModel.requestSFMixedDetailData(bidBuilder.toString(), generatePidsParam(listShopIdProductId), requestCallBack);
            }
        }

        /**
         * Gives "source:shopId" when a source is set and just "shopId" when it is not: source "s"
         * with shop 9 gives "s:9". The result is null only for a null bean.
         */
        private String generateSourceShopKey(SuperfanProductBean bean) {
            String source = null;
            if (bean != null) {
                source = bean.getSource();
                if (source == null)
                    source = String.valueOf(bean.getShopId());
                else
                    source = new StringBuilder(source).append(":").append(bean.getShopId()).toString();
            }
            return source;
        }

        /**
         * Writes "key:pid1-pid2;" for each entry, in the map's iteration order. {"s:9" → [1, 2],
         * "7" → [3]} gives "s:9:1-2;7:3;" in that order, and an empty map gives "".
         */
        @NonNull
        private String generatePidsParam(ArrayMap<String, List<String>> shopProductMap) {
            StringBuilder shopProductBuilder = new StringBuilder();
            Set<Map.Entry<String, List<String>>> entries = shopProductMap.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                shopProductBuilder.append(entry.getKey());
                shopProductBuilder.append(":");
                List<String> listProducts = entry.getValue();
                if (listProducts != null) {
                    for (int i = 0; i < listProducts.size(); i++) {
                        if (i == 0) {
                            shopProductBuilder.append(listProducts.get(i));
                        } else {
                            shopProductBuilder.append("-");
                            shopProductBuilder.append(listProducts.get(i));
                        }
                    }
                }
                shopProductBuilder.append(";");
            }

            return shopProductBuilder.toString();
        }

        /**
         * Binds one response to the batch that asked for it and to the id-to-item maps built for
         * the request.
         */
        class DetailRequestCallBack implements SFMixedModel.RequestCallback<MixedDetailData> {
            private List<ViewItem<MixedType>> mDetailGroup;
            private ArrayMap<String, ViewItem<MixedType>> mBrandMap;
            private ArrayMap<String, ViewItem<MixedType>> mProductMap;
            private OnItemsChangeListener mOnItemsChangeListener;

            DetailRequestCallBack(List<ViewItem<MixedType>> detailGroup, ArrayMap<String,
                    ViewItem<MixedType>> bidMap, ArrayMap<String, ViewItem<MixedType>> pidMap,
                                  OnItemsChangeListener listener) {
                mDetailGroup = detailGroup;
                mBrandMap = bidMap;
                mProductMap = pidMap;
                mOnItemsChangeListener = listener;
            }

            @Override
            public void onCacheSuccess(MixedDetailData data) {

            }

            /**
             * Returned brands and products replace the values of their matching items in place,
             * and matched entries are removed from the maps. Expired or unknown entries are
             * skipped, so their ids remain in the maps and are logged as not returned.
             */
            @Override
            public void onRemoteSuccess(MixedDetailData data) {
                if (mDetailGroup == null)
                    return;
                VelronoLog.d(TAG, "onRemoteSuccess: SFMixedDetailData");
                List<BrandBean> listBrands = data.getBrandList();
                List<SuperfanProductBean> listProducts = data.getProductList();

                // 再build一下view
                SFMixedItemViewTypeDictionary dictionary = new SFMixedItemViewTypeDictionary();
                if (listBrands != null && mBrandMap != null) {
                    for (BrandBean brand : listBrands) {
                        if (brand == null)
                            continue;
                        if (brand.getExpired() == 1)
                            continue;
                        String id = brand.getId();
                        ViewItem<MixedType> item = mBrandMap.remove(id);
                        updateViewItem(dictionary, brand, item);
                    }

                    recordBrandDetailNotReturned(mBrandMap);
                }
                if (listProducts != null && mProductMap != null) {
                    for (SuperfanProductBean product : listProducts) {
                        if (product == null)
                            continue;

                        if (product.getExpired() == 1)
                            continue;

                        String key = generateProductKeyName(product);
                        ViewItem<MixedType> item = mProductMap.remove(key);
                        updateViewItem(dictionary, product, item);
                    }
                    recordProductDetailNotReturned(mProductMap);
                }
                // Every item of the batch, matched or not, loses its mapping, so the batch is
                // never requested again for this list.
                for (ViewItem<MixedType> item : mDetailGroup) {
                    if (item != null)
                        mViewItemToDetailGroupMap.remove(item);
                }
                if (mOnItemsChangeListener != null)
                    mOnItemsChangeListener.onItemsChanged(mDetailGroup);
                mRequestingSet.remove(mDetailGroup);
            }

            /**
             * The item keeps its old view type when the dictionary has no view type for the new
             * value.
             */
            void updateViewItem(SFMixedItemViewTypeDictionary dictionary, MixedType data, ViewItem<MixedType> item) {
                if (item == null || dictionary == null)
                    return;
                item.setValue(data);
                int type = dictionary.getViewType(data);
                if (type != SFMixedItemViewTypeDictionary.INVALID_VIEW_TYPE)
                    item.setItemType(type);
            }

            /**
             * Only the in-flight mark is cleared. The mapping stays, so the next display of any
             * item in the batch retries the request.
             */
            @Override
            public void onError(int errorType, String errorMsg) {
                mRequestingSet.remove(mDetailGroup);
            }
        }

        /**
         * Shared by the request and the response so product keys on both sides match.
         */
        String generateProductKeyName(SuperfanProductBean bean) {
            return bean.getShopId() + "-" + bean.getProductId();
        }

        /**
         * Joins the leftover keys with commas, skipping empty ones, and logs a single event.
         * Nothing is logged when no key remains.
         */
        private void recordProductDetailNotReturned(ArrayMap<String, ViewItem<MixedType>> mProductMap) {
            if (mProductMap == null || mProductMap.isEmpty())
                return;
            StringBuilder pids = new StringBuilder();
            // 落log
            for (int i = 0; i < mProductMap.size(); i++) {
                String key = mProductMap.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(pids.toString())) {
                        pids.append(key);
                    } else {
                        pids.append(",").append(key);
                    }
                }
            }
            String pidsStringArray = pids.toString();
            if (TextUtils.isEmpty(pidsStringArray))
                return;
            HashMap<String, String> param = new HashMap<>();
            param.put("pids", pidsStringArray);
            UserActLogCenter.onEvent(VelronoApplication.instance, "sfmixed_pid_detail_not_return", param);
        }

        /**
         * Same as the product report, but for brand ids under the "bids" parameter.
         */
        private void recordBrandDetailNotReturned(ArrayMap<String, ViewItem<MixedType>> mBrandMap) {
            if (mBrandMap == null || mBrandMap.isEmpty())
                return;
            StringBuilder bids = new StringBuilder();
            for (int i = 0; i < mBrandMap.size(); i++) {
                String key = mBrandMap.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(bids.toString())) {
                        bids.append(key);
                    } else {
                        bids.append(",").append(key);
                    }
                }
            }
            String bidsStringArray = bids.toString();
            if (TextUtils.isEmpty(bidsStringArray))
                return;
            HashMap<String, String> param = new HashMap<>();
            param.put("bids", bidsStringArray);
            UserActLogCenter.onEvent(VelronoApplication.instance, "sfmixed_bid_detail_not_return", param);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * display callback uses it. The listener asks the view to redraw only the changed items, not
     * the whole list.
     */
    private LoadDetailManager.OnItemsChangeListener mOnItemsChangeListener = new LoadDetailManager.OnItemsChangeListener() {
        @Override
        public void onItemsChanged(List<ViewItem<MixedType>> listChangedItems) {
            if (listChangedItems == null || mView == null)
                return;
            VelronoLog.d(TAG, "onItemsChanged: ");
            // 刷新Items
            for (ViewItem<MixedType> i : listChangedItems) {
                mView.refreshItem(i);
            }
        }
    };

}
