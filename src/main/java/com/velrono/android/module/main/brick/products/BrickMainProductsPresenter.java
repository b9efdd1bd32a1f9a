/*
 * Presents the brick main products list: it loads an ad structure and mixed product data, merges
 * them into one flat list of view items, and pushes that list to the view, cut around an anchor
 * item. Data comes in through loadData on the first start, through usePreloadData when preloaded
 * data for the same magic exists, through refresh, through loadMore, and through recommendation
 * requests after product clicks. Each path stores its data in SFMixedDataManager and then calls
 * generateItemsAndUpdateView. While items are shown, LoadDetailManager batches partial brands and
 * products into detail requests and refreshes the rows that changed. Clicks and displays lead to
 * actions, event logs and callback requests, which use the group position map rebuilt on every
 * list generation.
 */
package com.velrono.android.module.main.brick.products;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.AnchorProductRecordBean;
import com.velrono.android.basicarc.anchor.BrickAnchorProductsManager;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ConfigBrickHome;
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
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.MixedDataHelper;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.datacenter.MixedActivityDataCenter;
import com.velrono.android.module.dataloader.main.datacenter.MixedDataCenter;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.dataloader.main.manager.BrickDataCenterManager;
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsItemViewTypeDictionary;
import com.velrono.android.module.main.brick.products.model.BrickMainProductsModel;
import com.velrono.android.module.main.interfaces.OnRefreshFinishListener;
import com.velrono.android.module.misc.PageNameProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the state of one page, identified by mMagic. setView can attach a new view at any time,
 * and that view is given the stored state and the current list.
 */
public class BrickMainProductsPresenter implements BrickMainProductsContract.Presenter {

    /**
     * The prefixes keep the key spaces of brands, products, brand ads and product ads apart in
     * mMapViewItem. A brand with id 5 and a brand ad with id 5 get different keys, b_5 and bad_5.
     */
    private static final String KEY_PREFIX_BRAND = "b_";

    private static final String KEY_PREFIX_PRODUCT = "p_";

    private static final String KEY_PREFIX_BRAND_AD = "bad_";

    private static final String KEY_PREFIX_PRODUCT_AD = "pad_";

    public static final String TAG = "BrickMainProductsPresenter";

    /**
     * mState is STATE_REFRESHING from the start of refresh until both refresh requests have
     * answered; during that time handleItemDisplayed starts no detail loads.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_REFRESHING = 1;

    /**
     * Largest number of brand and product items whose details LoadDetailManager requests together.
     */
    private static final int LOAD_DETAIL_COUNT = 20;

    private Activity mActivity;

    /**
     * Identifies the page. It is compared with the preload data centers, goes into event sub-ids
     * as mhome_ plus this value, and into the anchor scene key used for records and sorting.
     */
    private String mMagic = null;
    private BrickMainProductsContract.View mView = null;

    private BrickMainProductsModel mModel = null;

    /**
     * Holds the latest ad structure and mixed data; every list rebuild reads both from here.
     */
    private final SFMixedDataManager mSFMixedDataManager = new SFMixedDataManager();

    private AdActivityController mAdActivityController = null;

    private int mState = STATE_IDLE;

    /**
     * Maps generateMapId keys to the group position of each item. Every generateItemsAndUpdateView
     * rebuilds it from the full list before the anchor cut, and click and display logging read
     * positions from it.
     */
    private HashMap<String, ItemGroupInfo> mMapViewItem = new HashMap<>();

    /**
     * Set by the first start, so later start calls do nothing and refresh is allowed.
     */
    private boolean mStarted = false;

    private String mDefaultLc;

    /**
     * True from loadData until the first mixed data answer, so a view attached in between is shown
     * its loading state.
     */
    private boolean mFirstLoading = false;

    private String mSceneParamsKey;
    private CountDownRunner mCountDownRunner;

    /**
     * Whether another page of products can be requested. It is set from the mixed data's product
     * lists and from each next-page answer, and refresh clears it.
     */
    private boolean mHasNextPage;

    private OnRefreshFinishListener mOnRefreshFinishListener;

    private LoadDetailManager mLoadDetailManager;
    private DataStateChangedListener<MixedData> mPreloadMixedDataChangedListener;
    private DataStateChangedListener<AdStruct> mPreloadMixedAdChangedListener;
    private BrickMainProductsDisplayRecorder mDisplayRecorder;
    private BrickMainProductsFragment.OnTitleChangedListener mOnTitleChangedListener;

    /**
     * The constructor hands the same instance to the model. recordAnchorDatabase writes records
     * into it and doSortAnchorDataAndShow sorts preloaded data with it.
     */
    private BrickAnchorProductsManager mAnchorProductsManager = new BrickAnchorProductsManager();
    private ProductsCallbackRequester mCallbackRequester;

    /**
     * Once true, the full list is shown with the anchor item removed. It stays true through later
     * rebuilds until handleSFMixedDataRequested receives new mixed data.
     */
    private boolean mShowItemsBeforeAnchor;

    /**
     * Last state passed to updateSessionState; a value of 0 or 1 makes product clicks run the
     * pre-action.
     */
    private int mSessionState;
    private boolean mDefaultSelected;
    private boolean mSticked;

    /**
     * mActivity is assigned before getPageName runs at the end, because the page name comes from
     * the activity. The model gets the same anchor manager instance that this presenter records
     * into and sorts with.
     */
    public BrickMainProductsPresenter(Activity activity, String magic,
            boolean defaultSelected, String defaultLc, String sceneParamsKey) {
        mMagic = magic;
        mDefaultSelected = defaultSelected;
        mActivity = activity;
        mModel = new BrickMainProductsModel(activity, magic, mAnchorProductsManager);
        mLoadDetailManager = new LoadDetailManager(mModel);
        mDefaultLc = defaultLc;
        mSceneParamsKey = sceneParamsKey;
        // The ad position is mapp, with a sub-event id of mapp_ plus the magic; for magic home
        // that is mapp_home.
        AdPos adPos = new AdPos("mapp");
        adPos.setSubEventId("mapp_" + magic);
        mAdActivityController = new AdActivityController(activity, adPos);
        mDisplayRecorder = new BrickMainProductsDisplayRecorder();
        mDisplayRecorder.setSubEventIdPrefix("mhome_" + mMagic);
        mCallbackRequester = new ProductsCallbackRequester(getPageName());
    }

    /**
     * Returns null when the activity does not provide a page name, and the callback requester then
     * receives null.
     */
    private String getPageName() {
        if (mActivity instanceof PageNameProvider) {
            return ((PageNameProvider) mActivity).getPageName();
        }
        return null;
    }

    @Override
    public void setView(BrickMainProductsContract.View view) {
        VelronoLog.d(TAG, "setView: ");
        mView = view;
        if (mView == null)
            return;
        mView.setPresenter(this);
        mView.setAdGroupViewCallback(mAdActivityController.getGroupViewCallback());
        mView.updateSessionState(mSessionState, false);
        mView.setSticked(mSticked);
        if (mFirstLoading) {
            mView.showLoading();
        }
        generateItemsAndUpdateView(1);
    }

    public void setOnTitleChangedListener(BrickMainProductsFragment.OnTitleChangedListener listener) {
        mOnTitleChangedListener = listener;
    }

    public void setOnRefreshFinishListener(OnRefreshFinishListener onRefreshFinishListener) {
        mOnRefreshFinishListener = onRefreshFinishListener;
    }

    @Override
    public void loadMore() {
        // Does nothing after destroy or when no further page exists. Cached pages are ignored and
        // only a remote answer is inserted; an error hides the footer and reports the failure to
        // the view.
        if (mModel == null || !mHasNextPage) {
            return;
        }

        mModel.requestNextPageProducts(new BrickMainProductsModel.RequestCallback<MixedRecommendData>() {

            @Override
            public void onRemoteSuccess(MixedRecommendData data) {
                handleNextPageData(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mView != null) {
                    mView.loadMoreFail(errorCode, msg);
                    mView.showFooterView(false);
                }
            }

            @Override
            public void onCacheSuccess(MixedRecommendData data) {

            }
        });
    }


    @Override
    public void handleDLNoTemplate(int templateId, IDynamicData data) {
        BrickMainDLRecorder.recordNoTemplate(mMagic, templateId, data);
    }

    @Override
    public void handleDLClick(String tag, String name, String id, MixedType data,
            TemplateStruct template, Map<String, String> specialData) {
        // Logs the click first, then sends the click callback, using the template tag as the
        // position code.
        recordDLClickEvent(tag, name, id, data, specialData);
        handleDLItemClickCallbackEvent(data, tag);
    }

    private void recordDLClickEvent(String tag, String name, String id, MixedType data,
            Map<String, String> specialData) {
        // ud is the ud of an ad or ad group, or the cd of a product; it is null for any other
        // type.
        String ud = getItemCd(data);
        String dlcd = getDLCd(specialData);
        BrickMainDLRecorder.recordClick(mMagic, tag, name, id, ud, dlcd);
    }

    private String getItemCd(MixedType data) {
        if (data instanceof Advertisement) {
            return ((Advertisement) data).getUd();
        } else if (data instanceof AdGroup) {
            return ((AdGroup) data).getUd();
        } else if (data instanceof SuperfanProductBean) {
            return ((SuperfanProductBean) data).getCd();
        }
        return null;
    }

    private String getDLCd(Map<String, String> specialData) {
        // Null for a null or empty map; otherwise the dlcd entry, which may itself be missing.
        return specialData != null && specialData.size() > 0 ? specialData.get("dlcd") : null;
    }

    private void handleDLItemClickCallbackEvent(MixedType data, String dlPositionCode) {
        // Only items that implement ItemCallbacks have callbacks to send, so other values are
        // ignored here.
        if (data instanceof ItemCallbacks) {
            mCallbackRequester.onClickCallback((ItemCallbacks) data, dlPositionCode);
        }
    }

    @Override
    public void handleDLDisplay(String tag, String name, MixedType data) {
        handleDLItemDisplayCallbackEvent(data, tag);
    }

    private void handleDLItemDisplayCallbackEvent(MixedType data, String dlPositionCode) {
        if (data instanceof ItemCallbacks) {
            mCallbackRequester.onDisplayCallback((ItemCallbacks) data, dlPositionCode);
        }
    }

    @Override
    public void handleDLTagClickWithNoAction(String name, MixedType data, boolean isVirtual,
            DLView view) {
        // Handles taps on dynamic-layout tags that carry no action of their own. The type code
        // selects the cast and the log. For products it also requests recommendations, as a normal
        // product click does, but runs no action. Code 5 expands the list as an anchor click does,
        // and any other code is ignored.
        if (data == null) {
            return;
        }
        int type = data.getSFMixedType();
        switch (type) {
            case 1:
                recordProductAdClickEvent((ProductAdvertisement) data, getDLViewTemplateId(view));
                break;
            case 2:
                recordBrandAdClickEvent((BrandAdvertisement) data, getDLViewTemplateId(view));
                break;
            case 3:
                recordBrandClickEvent((BrandBean) data, isVirtual);
                break;
            case 4:
                SuperfanProductBean product = (SuperfanProductBean) data;
                recordProductClickEvent(product, isVirtual);
                requestRecommendData(product.getProductId(), product.getSource());
                break;
            case 5:
                handleAnchorClick();
                break;
        }
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean data, String productId) {
        if (data != null) {
            recordProductInBrandClickEvent(data, productId);
        }
    }

    @Override
    public void handleNegativeFeedbackClicked(int position, ViewItem<MixedType> data, String tag) {
        // Sends the feedback first, then removes the product from the held data and rebuilds the
        // list, then logs. The pid is null unless the item is a product.
        NegativeFeedbackController.getInstance()
                .feedback(mActivity, getPidFromViewItem(data), tag);
        deleteViewItem(data);
        recordNegativeFeedbackClickEvent(getPidFromViewItem(data), tag);
    }

    @Override
    public void handleNegativeFeedbackShown(int position, ViewItem<MixedType> data, String tag) {
        recordNegativeFeedbackShownEvent(getPidFromViewItem(data));
    }

    @Override
    public void handleNegativeFeedbackShownTagClicked(int position, ViewItem<MixedType> data,
            String tag) {
        recordNegativeFeedbackClickEvent(getPidFromViewItem(data), tag);
    }

    private void deleteViewItem(ViewItem<MixedType> data) {
        // After the product is removed, the anchor is rebalanced and processResultData runs again.
        // The processed results then match the shortened data before the list is rebuilt.
        MixedDataHelper.removeProduct(mSFMixedDataManager.getMixedData(), getPidFromViewItem(data));
        MixedDataHelper.balanceAnchor(mSFMixedDataManager.getMixedData());
        if (mSFMixedDataManager.getMixedData() != null) {
            mSFMixedDataManager.getMixedData().processResultData();
        }
        generateItemsAndUpdateView(6);
    }

    /**
     * Returns null unless the item's value has type code 4; only then is it cast to a product to
     * read its id.
     */
    private String getPidFromViewItem(ViewItem<MixedType> data) {
        String pid = null;
        MixedType value = data.getValue();
        if (value != null && 4 == value.getSFMixedType()) {
            pid = ((SuperfanProductBean) value).getProductId();
        }
        return pid;
    }

    public void start() {
        // Runs only once. A page that is not the default one always loads. The default page first
        // tries the preloaded data and falls back to loadData when that data cannot be used.
        if (mStarted) {
            return;
        }
        VelronoLog.d(TAG, "start: ");
        if (!mDefaultSelected || !usePreloadData()) {
            loadData();
        }
        mStarted = true;
    }

    private boolean usePreloadData() {
        // Calls pop on both data centers. Both results must be non-null and both centers must
        // report this presenter's magic. A non-empty scene params key also makes it return false,
        // so start requests fresh data with those params. On success the ad is applied at once,
        // and the mixed data is sorted off the main thread before it is shown.
        if (TextUtils.isEmpty(mMagic)) {
            return false;
        }
        BrickDataCenterManager manager = MainDataLoaderController.getInstance()
                .getBrickDataCenterManager();
        MixedDataCenter dataCenter = manager.getMixedDataCenter();
        MixedActivityDataCenter adDataCenter = manager.getMixedActivityDataCenter();
        MixedData mixedData = dataCenter.pop();
        AdStruct adStruct = adDataCenter.pop();
        if (mixedData != null && adStruct != null
                && mMagic.equals(dataCenter.getMagic())
                && mMagic.equals(adDataCenter.getMagic())) {
            if (TextUtils.isEmpty(mSceneParamsKey)) {
                handleAdRequested(adStruct);
                doSortAnchorDataAndShow(mixedData);
                return true;
            }
        }
        return false;
    }

    /**
     * Anchor sorting and processResultData run on a new thread. The result comes back on the
     * Android main thread, where it is stored and pushed to the view. An exception reaches the
     * empty onError, so nothing is shown if sorting throws.
     */
    private void doSortAnchorDataAndShow(MixedData mixedData) {
        if (mixedData == null)
            return;
        Observable.create(new ObservableOnSubscribe<MixedData>() {
            @Override
            public void subscribe(ObservableEmitter<MixedData> emitter) throws Exception {
                emitter.onNext(mixedData);
            }
        }).observeOn(new NewThreadScheduler())
                .map(new Function<MixedData, MixedData>() {
                    @Override
                    public MixedData apply(MixedData mixedData) throws Exception {
                        if (mAnchorProductsManager != null) {
                            Long visit_interval = VelronoApplication.configResource
                                    .getGeneral().getVisit_interval();
                            // A null interval falls back to 172800000. A configured value is
                            // multiplied by 1000, so 3600 gives 3600000.
                            long interval = visit_interval == null ? 172800000
                                    : visit_interval * 1000;
                            int home_anchor_limit_count = VelronoApplication.configResource
                                    .getGeneral().getHome_anchor_limit_count();
                            // A limit of zero or less falls back to 150.
                            int count = home_anchor_limit_count <= 0 ? 150
                                    : home_anchor_limit_count;
                            // The scene key is the same one recordAnchorDatabase writes, so
                            // sorting uses the records of this page.
                            mixedData = mAnchorProductsManager.doSortAnchorData(mixedData,
                                    "page_brick_main_products_" + mMagic, interval, count);
                        }
                        mixedData.processResultData();
                        return mixedData;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MixedData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MixedData value) {
                        handleSFMixedDataRequested(mixedData);
                        if (mModel != null) {
                            mModel.setMixedData(mixedData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadData() {
        // Shows loading and sends the ad request and the mixed-data request at the same time, with
        // the same scene params. Each can answer from cache and later from the server. A cache
        // answer is applied only if nothing is held yet, while a remote answer always replaces
        // what is held.
        VelronoLog.d(TAG, "loadData: ");
        if (mView != null) {
            mView.showLoading();
        }
        mFirstLoading = true;
        Map<String, String> sceneParams = EntranceMain.getInstance().removeSceneParams(mSceneParamsKey);
        mModel.requestAdData(sceneParams, 1, new BrickMainProductsModel.RequestCallback<AdStruct>() {

            @Override
            public void onCacheSuccess(AdStruct data) {
                VelronoLog.d(TAG, "loadData onCacheSuccess: AdStruct");
                // An ad structure already held, for example from a remote answer that came first,
                // takes priority over the cache.
                if (mSFMixedDataManager.getAdStruct() != null) {
                    return;
                }
                if (data != null) {
                    // The cache flag marks where this ad structure came from before it is
                    // processed.
                    data.setCache(true);
                }
                handleAdRequested(data);
            }

            @Override
            public void onRemoteSuccess(AdStruct data) {
                VelronoLog.d(TAG, "loadData onRemoteSuccess: AdStruct");
                if (data != null) {
                    data.setCache(false);
                }
                handleAdRequested(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                VelronoLog.d(TAG, "loadData onError: AdStruct msg = " + msg);
            }
        });

        mModel.requestSFMixedData(sceneParams, 1, new BrickMainProductsModel.RequestCallback<MixedData>() {
            @Override
            public void onCacheSuccess(MixedData data) {
                VelronoLog.d(TAG, "loadData onCacheSuccess: SFMixedData");
                // Loading ends on the first mixed-data answer of any kind, even when that cached
                // answer is then skipped.
                handleLoadingCompleted();
                if (mSFMixedDataManager.getMixedData() != null) {
                    return;
                }
                handleSFMixedDataRequested(data);
            }

            @Override
            public void onRemoteSuccess(MixedData data) {
                VelronoLog.d(TAG, "loadData onRemoteSuccess: SFMixedData");
                handleLoadingCompleted();
                handleSFMixedDataRequested(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                VelronoLog.d(TAG, "loadData onError: SFMixedData msg = " + msg);
                handleLoadingCompleted();
                if (mView != null) {
                    mView.showError(msg);
                }
            }
        });
    }

    private void handleLoadingCompleted() {
        // Hides the view's loading state and clears mFirstLoading, so a view attached later is not
        // shown as loading.
        if (mView != null) {
            mView.hideLoading();
        }
        mFirstLoading = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void refresh(String sceneParamsKey) {
        // Ignored before start and after destroy. All outstanding requests are cancelled and
        // paging is reset before new ad and mixed-data requests go out. Cache answers are ignored,
        // so only fresh data is shown.
        if (!mStarted) {
            VelronoLog.d(TAG, "refresh: presenter not started");
            return;
        }
        if (mModel == null)
            return;
        mState = STATE_REFRESHING;
        VelronoLog.d(TAG, "refresh: ");
        mModel.cancelAdRequest();
        mModel.cancelSFMixedDataRequest();
        mModel.cancelRecommendDataRequest();
        mModel.cancelNextPageProductsRequest();
        mModel.resetLoadNextPageProductsParam();
        mHasNextPage = false;

        Map<String, String> sceneParams = EntranceMain.getInstance().removeSceneParams(sceneParamsKey);
        // A runner left from an earlier refresh is cancelled so its finish action cannot run. The
        // request callbacks read mCountDownRunner when they fire, so they count down whichever
        // runner is current at that moment.
        if (mCountDownRunner != null) {
            mCountDownRunner.cancel();
        }
        // Refresh finishes once both the ad and the mixed data requests have returned
        mCountDownRunner = new CountDownRunner(2, new Runnable() {
            @Override
            public void run() {
                // Runs once both requests have answered: the state returns to idle, the refresh
                // listener is told, and the display recorder and callback requester are reset.
                mState = STATE_IDLE;
                if (mOnRefreshFinishListener != null) {
                    mOnRefreshFinishListener.onRefreshFinish();
                }
                if (mDisplayRecorder != null) {
                    mDisplayRecorder.reset();
                }
                if (mCallbackRequester != null) {
                    mCallbackRequester.reset();
                }
            }
        });
        mModel.requestAdData(sceneParams, 1, new BrickMainProductsModel.RequestCallback<AdStruct>() {
            @Override
            public void onCacheSuccess(AdStruct data) {

            }

            @Override
            public void onRemoteSuccess(AdStruct data) {
                VelronoLog.d(TAG, "refresh onRemoteSuccess AdStruct: ");
                if (data != null) {
                    data.setCache(false);
                }
                handleAdRequested(data);
                // The count goes down on success and on error alike, so a failed ad request still
                // lets the refresh finish.
                mCountDownRunner.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                VelronoLog.d(TAG, "refresh onError: msg = " + msg);
                mCountDownRunner.countDown();
            }
        });

        mModel.requestSFMixedData(sceneParams, 1, new BrickMainProductsModel.RequestCallback<MixedData>() {
            @Override
            public void onCacheSuccess(MixedData data) {

            }

            @Override
            public void onRemoteSuccess(MixedData data) {
                VelronoLog.d(TAG, "refresh onRemoteSuccess SFMixedData: ");
                handleLoadingCompleted();
                handleSFMixedDataRequested(data);
                mCountDownRunner.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                VelronoLog.d(TAG, "refresh onError: msg = " + msg);
                handleLoadingCompleted();
                if (mView != null) {
                    mView.showError(msg);
                }
                mCountDownRunner.countDown();
            }
        });
    }

    private void requestRecommendData(String pid, String supp) {
        // Skipped for an empty pid. The request carries the template ids and transfer of the held
        // mixed data. Only a remote answer is used, and errors are dropped.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        mModel.requestRecommendData(pid, supp, mMagic, generateTemplateIds(), getTransfer(),
                new BrickMainProductsModel.RequestCallback<MixedRecommendData>() {

                    @Override
                    public void onRemoteSuccess(MixedRecommendData data) {
                        handleRecommendRequested(data);
                    }

                    @Override
                    public void onCacheSuccess(MixedRecommendData data) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                    }
                });
    }

    private void handleRecommendRequested(MixedRecommendData data) {
        // Inserts the recommendations relative to the last visible product, after merging the
        // answer's templates into the held data. The list is rebuilt only when the inserter
        // reports a change. Nothing happens without a view, a visible product or held data.
        if (mView == null || data == null) {
            return;
        }
        MixedType position = mView.getLastVisibleProduct();
        MixedData mixedData = mSFMixedDataManager.getMixedData();
        if (position != null && mixedData != null) {
            data.setTemplatesToList(mixedData.mergeDlTemplates(data.getLayoutTemplates()));
            if (MixedRecommendInserter.insertRecommendData(mixedData, data, position)) {
                mixedData.processResultData();
                generateItemsAndUpdateView(4);
            }
        }
    }

    private void handleNextPageData(MixedRecommendData data) {
        // hasNext must be exactly 1 for paging to continue, and a null answer ends it. The page is
        // inserted after the last product. The list is rebuilt whenever a last product and held
        // data exist, even for a null answer, so the footer and the end state update.
        if (mView == null) {
            return;
        }
        mHasNextPage = data != null && data.getHasNext() == 1;
        if (!mHasNextPage) {
            mView.loadMoreEnd();
        } else {
            mView.loadMoreComplete();
        }
        MixedType anchor = mView.getLastProduct();
        MixedData mixedData = mSFMixedDataManager.getMixedData();
        if (anchor != null && mixedData != null) {
            if (data != null) {
                data.setTemplatesToList(mixedData.mergeDlTemplates(data.getLayoutTemplates()));
                MixedRecommendInserter.insertRecommendData(mixedData, data, anchor);
                mixedData.processResultData();
            }
            generateItemsAndUpdateView(4);
        }
    }

    private void handleAdRequested(AdStruct adStruct) {
        // The ad display controller is reset before the new structure is processed. The list needs
        // both ads and mixed data, so it is rebuilt only once mixed data is held; until then the
        // ad waits in SFMixedDataManager.
        mAdActivityController.resetAdDisplayController();
        mAdActivityController.processAdStruct(adStruct);
        updateAdGroupViews(adStruct);
        mSFMixedDataManager.setAdStruct(adStruct);
        if (mSFMixedDataManager.getMixedData() != null) {
            generateItemsAndUpdateView(2);
        }
    }

    private void updateAdGroupViews(AdStruct adStruct) {
        // Collects the groups of all areas in order, skipping areas whose group list is null or
        // empty. The result goes to the view even when it is empty.
        if (adStruct == null || mView == null) {
            return;
        }
        List<AdArea> areas = adStruct.getAreas();
        if (areas == null) {
            return;
        }
        List<AdGroup> groups = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            List<AdGroup> groupList = areas.get(i).getGroups();
            if (groupList == null || groupList.isEmpty()) {
                continue;
            }
            groups.addAll(groupList);
        }
        mView.updateAdGroup(groups);
    }

    private void handleSFMixedDataRequested(MixedData data) {
        // New mixed data resets the anchor choice, so the list opens at the anchor again; then the
        // title and any toast from the data are shown. A null answer still clears the held data
        // but leaves the view unchanged.
        setModelLoadMoreParam(data);
        mSFMixedDataManager.setMixedData(data);
        if (mSFMixedDataManager.getMixedData() != null) {
            mShowItemsBeforeAnchor = false;
            generateItemsAndUpdateView(3);
            updateTitle(mSFMixedDataManager.getMixedData().getTitle());
            showToast(mSFMixedDataManager.getMixedData().getToast());
        }
    }

    private void showToast(String toast) {
        if (!TextUtils.isEmpty(toast) && mView != null) {
            mView.showToast(toast);
        }
    }

    private void setModelLoadMoreParam(MixedData data) {
        // Uses the first product list whose hasPage is 1, so paging starts at page 1 with that
        // list's page size and name. Later lists are not checked. When no list pages, mHasNextPage
        // is left as it was.
        if (data == null) {
            return;
        }
        List<MixedData.Products> proList = data.getProductList();
        if (proList == null) {
            return;
        }
        for (MixedData.Products products : proList) {
            if (products == null) {
                continue;
            }
            if (products.getHasPage() == 1) {
                mHasNextPage = true;
                if (mModel != null) {
                    mModel.setLoadNextPageProductsParam(products.getpSize(), 1,
                            products.getName(), generateTemplateIds(), getTransfer());
                }
                return;
            }
        }
    }

    private List<Integer> generateTemplateIds() {
        // Returns the keys of the template content map. It returns null when no data is held or
        // the map is empty, and requests then carry no template ids.
        MixedData mixedData = mSFMixedDataManager.getMixedData();
        if (mixedData == null) {
            return null;
        }
        Map<Integer, ?> templateMap = mixedData.getTemplateContentMap();
        return templateMap != null && templateMap.size() > 0 ?
                new ArrayList<>(templateMap.keySet()) : null;
    }

    private String getTransfer() {
        MixedData mixedData = mSFMixedDataManager.getMixedData();
        return mixedData == null ? null : mixedData.getTransfer();
    }

    private void generateItemsAndUpdateView(int action) {
        // Flattens the current data, stores the group map, then cuts the list around the first
        // anchor item. Example: 30 items with the anchor at index 10 and anchorMinNum 5 leave 19
        // items after the anchor, more than 5, so the list becomes the anchor plus those 19 and
        // anchorPos becomes 1. With anchorMinNum 20, 19 is not more, so every item shows, the
        // anchor is removed and anchorPos stays 10. The action code is only passed on to the view.
        DataResult result = mSFMixedDataManager.generateViewItems();
        mMapViewItem = result.mapViewItem;
        List<ViewItem<MixedType>> list = result.listItems;
        if (mView != null) {
            // The footer is shown only when no next page exists.
            mView.showFooterView(!mHasNextPage);
        }
        int anchorPos = findAnchorIndex(list);
        if (list != null && anchorPos != -1) {
            ConfigBrickHome brickHome = VelronoApplication.configResource.getGeneral().getBrickHome();
            // Without brick-home config the minimum is 0, so the full list is forced only when the
            // anchor is the last item.
            int anchorMinNum = brickHome == null ? 0 : brickHome.getAnchorMinNum();
            // Too few items after the anchor: show everything and drop the anchor
            if (list.size() - 1 - anchorPos <= anchorMinNum) {
                mShowItemsBeforeAnchor = true;
            }
            if (mShowItemsBeforeAnchor) {
                list.remove(anchorPos);
            } else {
                list = new ArrayList<>(list.subList(anchorPos, list.size()));
                anchorPos = 1;
            }
        }

        // The detail groups are rebuilt from the list actually shown, so items hidden before the
        // anchor are never grouped or requested.
        mLoadDetailManager.updateMapping(list);
        updateView(list, action, anchorPos);
    }

    private int findAnchorIndex(List<ViewItem<MixedType>> list) {
        // Returns the index of the first item with item type 6. Null entries are skipped, and the
        // result is -1 for a null list or when no item matches.
        int i = 0;
        int anchorPos = -1;
        if (list != null) {
            int size = list.size();
            for (; i < size; i++) {
                ViewItem<MixedType> item = list.get(i);
                if (item == null)
                    continue;
                if (item.getItemType() == 6) {
                    anchorPos = i;
                    break;
                }
            }
        }
        return anchorPos;
    }

    private void updateView(List<ViewItem<MixedType>> data, int action, int anchorPos) {
        if (mView != null) {
            VelronoLog.d(TAG, "updateView: ");
            mView.showListData(data, action, anchorPos);
            // Paging end is signalled again after each update, so the view keeps its end state
            // after a new list is set.
            if (!mHasNextPage) {
                mView.loadMoreEnd();
            }
        }
    }

    private void updateTitle(String title) {
        if (mOnTitleChangedListener != null) {
            mOnTitleChangedListener.onTitleChanged(title);
        }
    }

    @Override
    public void handleItemDisplayed(int position, ViewItem<MixedType> data) {
        // Showing any item of a detail group loads the details of the whole group. No loads start
        // during a refresh, because the list and its groups are about to be rebuilt.
        if (data == null) {
            return;
        }
        VelronoLog.d(TAG, "handleItemDisplayed: ");
        if (mState != STATE_REFRESHING && mLoadDetailManager != null) {
            mLoadDetailManager.loadDetailItems(data, mOnItemsChangeListener, generateTemplateIds(),
                    getTransfer());
        }
    }

    private void handleItemDisplayCallbackEvent(@NonNull MixedType data) {
        // Display callbacks from the native list use * as the position code, while dynamic-layout
        // displays pass their tag.
        if (data instanceof ItemCallbacks) {
            mCallbackRequester.onDisplayCallback((ItemCallbacks) data, "*");
        }
    }

    @Override
    public void handleItemWholeDisPlayed(View view, ViewItem<MixedType> data, boolean isVirtual) {
        // Logs a full display according to the value's type code. Ads include the dynamic-layout
        // template id, brands and products include the virtual flag, products are also written to
        // the anchor records, and ad groups go to the ad controller's callback. Every non-null
        // value then gets a display callback, whatever its type.
        if (data == null) {
            return;
        }
        MixedType value = data.getValue();
        if (value == null) {
            return;
        }
        int type = value.getSFMixedType();
        switch (type) {
            case 1: {
                ProductAdvertisement pad = (ProductAdvertisement) data.getValue();
                mDisplayRecorder.recordDisplayEvent(pad,
                        generateMapId(pad),
                        getGroupInfo(type, pad),
                        mMagic,
                        getDLViewTemplateId(view));
                break;
            }
            case 2: {
                BrandAdvertisement bad = (BrandAdvertisement) data.getValue();
                mDisplayRecorder.recordDisplayEvent(bad,
                        generateMapId(bad),
                        getGroupInfo(type, bad),
                        mMagic,
                        getDLViewTemplateId(view));
                break;
            }
            case 3: {
                BrandBean bn = (BrandBean) data.getValue();
                mDisplayRecorder.recordDisplayEvent(bn,
                        generateMapId(bn),
                        getGroupInfo(type, data.getValue()),
                        isVirtual);
                break;
            }
            case 4: {
                SuperfanProductBean pn = (SuperfanProductBean) data.getValue();
                mDisplayRecorder.recordDisplayEvent(pn,
                        generateMapId(pn),
                        getGroupInfo(type, pn),
                        isVirtual);
                recordAnchorDatabase(pn);
                break;
            }
            case 0: {
                AdGroup ag = (AdGroup) data.getValue();
                if (mAdActivityController != null
                        && mAdActivityController.getGroupViewCallback() != null) {
                    mAdActivityController.getGroupViewCallback().onAdGroupDisplay(ag);
                }
                break;
            }
            default:
                VelronoLog.e(TAG, "handleDisplayEvent error view type:" + data.getItemType());
                break;

        }
        handleItemDisplayCallbackEvent(value);
    }

    private String getDLViewTemplateId(View view) {
        // Null for a view that is not a DLView; for a DLView without a template struct it is -1 as
        // text.
        String templateId = null;
        if (view instanceof DLView) {
            TemplateStruct struct = ((DLView) view).getTemplateStruct();
            templateId = struct != null ? String.valueOf(struct.getTemplateId()) : String
                    .valueOf(-1);
        }
        return templateId;
    }

    private void recordAnchorDatabase(SuperfanProductBean pn) {
        // Record code 0 always writes a record. Code 2 writes only after the product's start time
        // has passed, and any other code writes nothing. The visit time and the create time both
        // use the same current time.
        if (pn == null) {
            return;
        }
        boolean valid = false;
        switch (pn.getRecord()) {
            case 0:
                valid = true;
                break;
            case 2:
                // Recorded only once the product's start time has passed
                TimeInfoBean time = pn.getTimeInfo();
                if (time != null && time.getStartTime() < VelronoUtils.getCurrentTimeMillis()) {
                    valid = true;
                }
                break;
            default:
                valid = false;
        }
        if (valid) {
            long currentTimeMillis = VelronoUtils.getCurrentTimeMillis();
            AnchorProductRecordBean record = new AnchorProductRecordBean();
            record.setPid(pn.getProductId());
            record.setVisitTime(currentTimeMillis);
            record.setCreateTime(currentTimeMillis);
            record.setShopId(String.valueOf(pn.getShopId()));
            record.setName(pn.getProductName());
            record.setSceneInfo("page_brick_main_products_" + mMagic);
            mAnchorProductsManager.record(record);
        }
    }

    @Override
    public void handleProductClicked(SuperfanProductBean data, boolean isVirtual) {
        // Session state 0 or 1 runs the pre-action and any other state runs the normal action.
        // Then the click is logged, recommendations are requested for the product, and the click
        // callback is sent.
        if (data == null) {
            return;
        }
        boolean isOpen = mSessionState == 1
                || mSessionState == 0;
        doAction(isOpen ? data.getPreAction() : data.getAction(), mDefaultLc);
        recordProductClickEvent(data, isVirtual);
        requestRecommendData(data.getProductId(), data.getSource());
        mCallbackRequester.onClickCallback(data, "*");
    }

    @Override
    public void handleProductInBrandClicked(BrandBean data, SuperfanProductBean productInfo) {
        // Without a product, only the brand action runs and nothing is logged. With a product, its
        // own action runs when its link is non-empty. Otherwise the brand link gets the product id
        // added and runs as a type 2 action: link x?a=1 with pid 55 gives x?a=1&pid=55. If neither
        // link exists nothing opens, but the click is still logged.
        if (productInfo == null) {
            doAction(data.getAction(), mDefaultLc);
        } else {
            SuperfanActionBean superfanAction = productInfo.getAction();
            if (superfanAction != null
                    && !TextUtils.isEmpty(superfanAction.getLink())) {
                doAction(superfanAction, mDefaultLc);
            } else {
                String link = data.getAction() == null ? null : data.getAction().getLink();
                if (!TextUtils.isEmpty(link)) {
                    link = link + "&pid=" + productInfo.getProductId();
                    SuperfanActionBean action = new SuperfanActionBean();
                    action.setType(2);
                    action.setLink(link);
                    doAction(action, mDefaultLc);
                }
            }
            recordProductInBrandClickEvent(data, productInfo.getProductId());
        }
    }

    private void recordNegativeFeedbackClickEvent(String pid, String tag) {
        // The tag goes into loc; pid is null for items that are not products.
        EventParam param = new EventParam();
        param.setEventId("feedback_click");
        param.setSubEventId("mhome_" + mMagic);
        param.put("pid", pid);
        param.put("loc", tag);
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    private void recordNegativeFeedbackShownEvent(String pid) {
        EventParam param = new EventParam();
        param.setEventId("feedback_display");
        param.setSubEventId("mhome_" + mMagic);
        // ids is the pid followed by :p, for example 123:p.
        param.put("ids", pid + ":p");
        UserActLogCenter.onEvent(VelronoApplication.instance, param);
    }

    private void recordProductClickEvent(SuperfanProductBean product, boolean isVirtual) {
        // dpt is the item's one-based index in its group over the group size, so index 2 in a
        // group of 8 gives 3/8. A virtual item reports virtual_product as its list name instead of
        // the group name. Items missing from the group map are logged without these two fields.
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("mhome_p_click");
        param.setSubEventId("mhome_" + mMagic);
        param.put("bid", "" + product.getBrandId());
        param.put("pid", product.getProductId());
        param.put("cd", product.getCd());

        if (mMapViewItem != null) {
            ItemGroupInfo groupInfo = mMapViewItem.get(generateMapId(product));
            if (groupInfo != null) {
                param.put("dpt", (groupInfo.index + 1) + "/"
                        + groupInfo.count);
                param.put("list_name", isVirtual ? "virtual_product" : groupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);

    }

    private void recordProductInBrandClickEvent(BrandBean brand, String productId) {
        // Uses the same position fields as a brand click, looked up by the brand's key rather than
        // the product's. The list name is never replaced for virtual items here.
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("mhome_band_p_click");
        param.setSubEventId("mhome_" + mMagic);
        param.put("style", String.valueOf(brand.getEventStyle()));
        param.put("bid", brand.getId());
        param.put("pid", productId);
        if (mMapViewItem != null) {
            ItemGroupInfo groupInfo = mMapViewItem.get(generateMapId(brand));
            if (groupInfo != null) {
                param.put("dpt", (groupInfo.index + 1) + "/"
                        + groupInfo.count);
                param.put("list_name", groupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);

    }

    private void recordBrandClickEvent(BrandBean brand, boolean isVirtual) {
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("mhome_brand_b_click");
        param.setSubEventId("mhome_" + mMagic);
        param.put("style", String.valueOf(brand.getEventStyle()));
        param.put("bid", brand.getId());
        if (mMapViewItem != null) {
            ItemGroupInfo groupInfo = mMapViewItem.get(generateMapId(brand));
            if (groupInfo != null) {
                param.put("dpt", (groupInfo.index + 1) + "/"
                        + groupInfo.count);
                param.put("list_name", isVirtual ? "virtual_product" : groupInfo.groupName);
            }
        }
        UserActLogCenter.onEvent(mActivity, param);
    }

    private void recordProductAdClickEvent(ProductAdvertisement pAd, String templateId) {
        // Unlike product and brand clicks, dpt here starts from the ad's insert position rather
        // than its index in the group, so insert position 4 in a group of 12 gives 4/12. A null or
        // empty template id is left out, as for clicks from the native list.
        BtnEventParam param = new BtnEventParam();
        param.setEventId("ads_click");
        param.put("style", String.valueOf(pAd.getStyle()));
        param.put("adid", String.valueOf(pAd.getId()));
        param.put("pos", mMagic);
        param.put("ud", pAd.getUd());
        if (mMapViewItem != null) {
            ItemGroupInfo groupInfo = mMapViewItem.get(generateMapId(pAd));
            if (groupInfo != null) {
                param.put("dpt", String.valueOf(pAd.getInsertPos()) + "/"
                        + groupInfo.count);
            }
        }
        if (!TextUtils.isEmpty(templateId)) {
            param.put("templateId", templateId);
        }
        UserActLogCenter.onEvent(mActivity, param);

    }

    private void recordBrandAdClickEvent(BrandAdvertisement bAd, String templateId) {
        // Follows the same fields and rules as recordProductAdClickEvent, applied to a brand ad.
        BtnEventParam param = new BtnEventParam();
        param.setEventId("ads_click");
        param.put("style", String.valueOf(bAd.getStyle()));
        param.put("adid", String.valueOf(bAd.getId()));
        param.put("pos", mMagic);
        param.put("ud", bAd.getUd());
        if (mMapViewItem != null) {
            ItemGroupInfo groupInfo = mMapViewItem.get(generateMapId(bAd));
            if (groupInfo != null) {
                param.put("dpt", String.valueOf(bAd.getInsertPos()) + "/"
                        + groupInfo.count);
            }
        }
        if (!TextUtils.isEmpty(templateId)) {
            param.put("templateId", templateId);
        }
        UserActLogCenter.onEvent(mActivity, param);
    }

    @Override
    public void handleBrandClicked(BrandBean data, boolean isVirtual) {
        // Runs the brand action and logs the click; brands get no click callback on this path.
        if (data == null) {
            return;
        }
        doAction(data.getAction(), mDefaultLc);
        recordBrandClickEvent(data, isVirtual);
    }

    @Override
    public void handleBrandMoreItemClicked(BrandBean data) {
        // Runs the brand action only, with no log and no callback.
        if (data == null) {
            return;
        }
        doAction(data.getAction(), mDefaultLc);
    }

    @Override
    public void handleProductADClicked(ProductAdvertisement data) {
        // Native ad clicks pass no template id, so templateId is left out of the log.
        if (data == null) {
            return;
        }
        doAction(data.getAction(), mDefaultLc);
        recordProductAdClickEvent(data, null);
        mCallbackRequester.onClickCallback(data, "*");
    }

    @Override
    public void handleBrandADClicked(BrandAdvertisement data) {
        if (data == null) {
            return;
        }
        doAction(data.getAction(), mDefaultLc);
        recordBrandAdClickEvent(data, null);
        mCallbackRequester.onClickCallback(data, "*");
    }

    @Override
    public void updateSessionState(int state) {
        // Stored so that a view attached later gets it in setView. The current view is told here
        // with true, where setView passes false.
        mSessionState = state;
        if (mView != null) {
            mView.updateSessionState(state, true);
        }
    }

    @Override
    public void setSticked(boolean sticked) {
        // Stored so that a view attached later gets it in setView.
        mSticked = sticked;
        if (mView != null) {
            mView.setSticked(sticked);
        }
    }

    @Override
    public void handleAnchorClick() {
        // Turns the full list on and keeps it on: later rebuilds show every item until new mixed
        // data arrives. Without held data nothing is rebuilt or logged.
        mShowItemsBeforeAnchor = true;
        if (mSFMixedDataManager.getMixedData() != null) {
            generateItemsAndUpdateView(5);
            recordAnchorClick();
        }
    }

    private void recordAnchorClick() {
        HashMap<String, String> param = new HashMap<>();
        param.put("btn_name", "preview_product");
        UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", param);
    }

    private void doAction(SuperfanActionBean action, String lc) {
        Utils.doAction(mActivity, action, lc);
    }

    private ItemGroupInfo getGroupInfo(int type, MixedType value) {
        // Looks up the group position for the four type codes that have keys. Any other code, or a
        // null map, gives null.
        if (mMapViewItem == null) {
            return null;
        }
        ItemGroupInfo groupInfo = null;
        switch (type) {
            case 1: {
                ProductAdvertisement pad = (ProductAdvertisement) value;
                groupInfo = mMapViewItem.get(generateMapId(pad));
                break;
            }
            case 2: {
                BrandAdvertisement bad = (BrandAdvertisement) value;
                groupInfo = mMapViewItem.get(generateMapId(bad));
                break;
            }
            case 3: {
                BrandBean bn = (BrandBean) value;
                groupInfo = mMapViewItem.get(generateMapId(bn));
                break;
            }
            case 4: {
                SuperfanProductBean pn = (SuperfanProductBean) value;
                groupInfo = mMapViewItem.get(generateMapId(pn));
                break;
            }
        }
        return groupInfo;
    }

    public void stop() {
        // Stops only the ad controller; the model and its requests stay as they are.
        if (mAdActivityController != null) {
            mAdActivityController.stop();
        }
    }

    public void destroy() {
        // Releases the model and the ad controller and drops the activity. Later calls that check
        // mModel, such as loadMore and refresh, then return early.
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
        if (mAdActivityController != null) {
            mAdActivityController.destroy();
            mAdActivityController = null;
        }
        if (mPreloadMixedDataChangedListener != null) {
            MainDataLoaderController.getInstance().getBrickDataCenterManager().removeMixedDataChangeListener(mPreloadMixedDataChangedListener);
        }
        if (mPreloadMixedAdChangedListener != null) {
            MainDataLoaderController.getInstance().getBrickDataCenterManager().removeMixedActivityListener(mPreloadMixedAdChangedListener);
        }
        mActivity = null;
    }

    /**
     * Both fields stay null when the converter returns no list data.
     */
    private static class DataResult {
        public List<ViewItem<MixedType>> listItems;
        public HashMap<String, ItemGroupInfo> mapViewItem;
    }

    /**
     * Runs its action once, when countDown has been called count times, and then forgets it. A
     * count of zero or less stores no action, so nothing ever runs; cancel has the same effect.
     */
    private static class CountDownRunner {
        private int mCount;
        private Runnable mAction;

        CountDownRunner(int count, Runnable action) {
            if (count <= 0) {
                return;
            }
            mCount = count;
            mAction = action;
        }

        void countDown() {
            // With a count of 2, the first call leaves 1 and the second reaches 0 and runs the
            // action; further calls go below zero and do nothing.
            VelronoLog.d(TAG, "countDown: mCount = " + mCount);
            mCount--;
            if (mCount == 0 && mAction != null) {
                mAction.run();
                mAction = null;
            }
        }

        void cancel() {
            mCount = 0;
            mAction = null;
        }
    }

    private static class SFMixedDataManager {
        /**
         * Holds the last ad structure and mixed data set by the presenter; either can be null, and
         * the converter receives them as they are.
         */
        private AdStruct mAdStruct;
        private MixedData mMixedData;
        private BrickMainProductsListDataConverter mConverter = new BrickMainProductsListDataConverter();

        SFMixedDataManager() {
        }

        void setAdStruct(AdStruct adStruct) {
            mAdStruct = adStruct;
        }

        void setMixedData(MixedData mixedData) {
            mMixedData = mixedData;
        }

        AdStruct getAdStruct() {
            return mAdStruct;
        }

        MixedData getMixedData() {
            return mMixedData;
        }

        @SuppressWarnings("unchecked")
        private DataResult generateViewItems() {
            // Converts the ads and mixed data into grouped list data and flattens the groups in
            // order. For each item it records, under its map key, the group name, the index in the
            // group, the group size and the group's anchor position. Items with the same key
            // overwrite earlier entries.
            VelronoLog.d(TAG, "generateViewItems: ");

            DataResult result = new DataResult();

            ListData data = mConverter.toListData(mAdStruct, mMixedData);
            if (data == null) {
                return result;
            }
            HashMap<String, ItemGroupInfo> mapViewItem = new HashMap<>();
            List<ViewItem<MixedType>> listItems = new ArrayList<>();
            for (int i = 0; i < data.getGroupCount(); i++) {
                ItemGroup group = data.getItemGroupAt(i);
                for (int j = 0; j < group.size(); j++) {
                    ViewItem<MixedType> item = (ViewItem<MixedType>) group.getItem(j);
                    listItems.add(item);
                    ItemGroupInfo groupInfo = new ItemGroupInfo(group.getGroupName(), j,
                            group.size(), group.getAnchorPos());
                    mapViewItem.put(BrickMainProductsPresenter.generateMapId(item),
                            groupInfo);
                }
            }
            result.listItems = listItems;
            result.mapViewItem = mapViewItem;

            return result;
        }

    }

    /**
     * Splits the shown list into detail groups, requests details for a group when one of its items
     * is shown, and writes the returned beans back into the same view items.
     */
    private static class LoadDetailManager {
        private BrickMainProductsModel mModel;
        /**
         * Groups with a request in flight, so showing another item of the same group sends no
         * second request.
         */
        private Set<List<ViewItem<MixedType>>> mRequestingSet = new HashSet<>();
        /**
         * Maps each brand or product item that still needs details to the list shared by its
         * group. Complete groups and groups already loaded are not in this map.
         */
        private Map<ViewItem<MixedType>, List<ViewItem<MixedType>>> mViewItemToDetailGroupMap = new HashMap<>();

        public LoadDetailManager(BrickMainProductsModel model) {
            mModel = model;
        }

        interface OnItemsChangeListener {
            void onItemsChanged(List<ViewItem<MixedType>> data);
        }

        void updateMapping(List<ViewItem<MixedType>> data) {
            // The old mapping is cleared first, so items from an earlier list no longer start
            // loads.
            mViewItemToDetailGroupMap.clear();
            buildDetailGroupMap(data);
        }

        // Splits brands and products into groups of LOAD_DETAIL_COUNT whose details are loaded together
        private void buildDetailGroupMap(List<ViewItem<MixedType>> data) {
            if (data == null) {
                return;
            }
            VelronoLog.d(TAG, "assignLoadDetailGroups: ");
            List<ViewItem<MixedType>> group = null;
            // Example with 45 products: if items 1 to 20 include one partial item, that full group
            // stays mapped and a new list starts. If items 21 to 40 are all complete, they are
            // unmapped and the same list is cleared and collects items 41 to 45, which are
            // unmapped at the end if they are complete. Items of other types do not count toward a
            // group.
            for (ViewItem<MixedType> item : data) {
                MixedType pn = item.getValue();
                if (pn == null) {
                    continue;
                }
                int type = pn.getSFMixedType();
                if (type == 4 || type == 3) {
                    if (group == null) {
                        group = new ArrayList<>(LOAD_DETAIL_COUNT);
                    }
                    group.add(item);
                    mViewItemToDetailGroupMap.put(item, group);
                    if (group.size() >= LOAD_DETAIL_COUNT) {
                        // A full group with nothing partial needs no request, so its items are
                        // unmapped and the list is reused. A group with a partial item keeps its
                        // mapping, and the next item starts a new list.
                        if (isListComplete(group)) {
                            for (ViewItem<MixedType> vi : group) {
                                mViewItemToDetailGroupMap.remove(vi);
                            }
                            group.clear();
                        } else {
                            group = null;
                        }
                    }
                }
            }
            if (group != null && isListComplete(group)) {
                for (ViewItem<MixedType> vi : group) {
                    mViewItemToDetailGroupMap.remove(vi);
                }
                group.clear();
            }
        }

        private boolean isListComplete(List<ViewItem<MixedType>> group) {
            // Returns false as soon as any product or brand has partial equal to 1; items of other
            // types never make it false.
            for (ViewItem<MixedType> item : group) {
                MixedType value = item.getValue();
                int type = value.getSFMixedType();
                if (type == 4) {
                    if (((SuperfanProductBean) value).getPartial() == 1) {
                        return false;
                    }
                } else if (type == 3) {
                    if (((BrandBean) value).getPartial() == 1) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void loadDetailItems(ViewItem<MixedType> data, OnItemsChangeListener listener,
                List<Integer> tiles, String transfer) {
            // Finds the shown item's group and sends one request for all of it, unless the group
            // is already being requested or is empty. Brand ids are joined with a dash. Products
            // are keyed by shop and product id so the answer can be matched, and their ids are
            // grouped by source and shop for the pids parameter.
            if (data == null || mModel == null) {
                return;
            }
            List<ViewItem<MixedType>> group = mViewItemToDetailGroupMap.get(data);
            if (group == null || mRequestingSet.contains(group) || group.isEmpty()) {
                return;
            }
            mRequestingSet.add(group);

            StringBuilder bids = new StringBuilder();
            ArrayMap<String, ViewItem<MixedType>> brandMap = new ArrayMap<>();
            ArrayMap<String, ViewItem<MixedType>> productMap = new ArrayMap<>();
            ArrayMap<String, List<String>> paramShopMap = new ArrayMap<>();

            for (ViewItem<MixedType> item : group) {
                if (item == null) {
                    continue;
                }
                MixedType pn = item.getValue();
                if (pn == null) {
                    continue;
                }
                int type = pn.getSFMixedType();
                if (type == 3) {
                    String bid = ((BrandBean) pn).getId();
                    if (!TextUtils.isEmpty(bid)) {
                        brandMap.put(bid, item);
                        if (bids.length() != 0) {
                            bids.append("-");
                        }
                        bids.append(bid);
                    }
                } else if (type == 4) {
                    SuperfanProductBean product = (SuperfanProductBean) pn;
                    String pid = product.getProductId();
                    if (!TextUtils.isEmpty(pid)) {
                        // Products with the same shop and product id share one key, so only the
                        // last such item receives the returned detail.
                        productMap.put(generateProductKeyName(product), item);
                        String sourceShop = generateSourceShopKey(product);
                        if (sourceShop != null) {
                            List<String> shopProductIDs = paramShopMap.get(sourceShop);
                            if (shopProductIDs == null) {
                                shopProductIDs = new ArrayList<>();
                                paramShopMap.put(sourceShop, shopProductIDs);
                            }
                            shopProductIDs.add(pid);
                        }
                    }
                }
            }

            BrickMainProductsModel.RequestCallback<MixedDetailData> callback = new DetailRequestCallBack(group, brandMap, productMap, listener);
            mModel.requestSFMixedDetailData(bids.toString(), generatePidsParam(paramShopMap),
                    callback, paramShopMap, tiles, transfer);
        }

        private String generateSourceShopKey(SuperfanProductBean product) {
            // Gives source:shopId, or only the shop id when the source is null; source s and shop
            // 7 give s:7.
            String key = null;
            if (product != null) {
                String source = product.getSource();
                key = source == null ? String.valueOf(product.getShopId())
                        : new StringBuilder(source).append(":").append(product.getShopId()).toString();
            }
            return key;
        }

        @NonNull
        private String generatePidsParam(ArrayMap<String, List<String>> paramShopMap) {
            // Each shop key is followed by a colon, its product ids joined with a dash, and a
            // semicolon. s:7 with 10 and 11, plus 8 with 12, gives s:7:10-11;8:12;. An empty map
            // gives an empty string.
            StringBuilder pids = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : paramShopMap.entrySet()) {
                pids.append(entry.getKey()).append(":");
                List<String> list = entry.getValue();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != 0) {
                            pids.append("-");
                        }
                        pids.append(list.get(i));
                    }
                }
                pids.append(";");
            }
            return pids.toString();
        }

        String generateProductKeyName(SuperfanProductBean product) {
            // Must match the key used when the group's products went into productMap, because the
            // answer is matched by this key; shop 7 and product 123 give 7-123.
            return product.getShopId() + "-" + product.getProductId();
        }

        private void recordProductDetailNotReturned(ArrayMap<String, ViewItem<MixedType>> products) {
            // Logs the keys still in the map, joined by commas, as products whose details did not
            // come back. Nothing is logged when no key is left.
            if (products == null || products.isEmpty()) {
                return;
            }
            StringBuilder pids = new StringBuilder();
            for (int i = 0; i < products.size(); i++) {
                String key = products.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(pids.toString())) {
                        pids = pids.append(key);
                    } else {
                        pids.append(",").append(key);
                    }
                }
            }
            String pidsParam = pids.toString();
            if (TextUtils.isEmpty(pidsParam)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("pids", pidsParam);
            UserActLogCenter.onEvent(VelronoApplication.instance, "brick_main_pid_detail_not_return", params);
        }

        private void recordBrandDetailNotReturned(ArrayMap<String, ViewItem<MixedType>> brands) {
            // Same as the product version, for brand ids left without an answer.
            if (brands == null || brands.isEmpty()) {
                return;
            }
            StringBuilder bids = new StringBuilder();
            for (int i = 0; i < brands.size(); i++) {
                String key = brands.keyAt(i);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(bids.toString())) {
                        bids = bids.append(key);
                    } else {
                        bids.append(",").append(key);
                    }
                }
            }
            String bidsParam = bids.toString();
            if (TextUtils.isEmpty(bidsParam)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("bids", bidsParam);
            UserActLogCenter.onEvent(VelronoApplication.instance, "brick_main_bid_detail_not_return", params);
        }

        /**
         * Bound to one group and its lookup maps. Entries are removed from the maps as matches are
         * found, so whatever remains afterwards is what the answer lacked.
         */
        class DetailRequestCallBack implements BrickMainProductsModel.RequestCallback<MixedDetailData> {
            private List<ViewItem<MixedType>> mDetailGroup;
            private ArrayMap<String, ViewItem<MixedType>> mBrandMap;
            private ArrayMap<String, ViewItem<MixedType>> mProductMap;
            private OnItemsChangeListener mOnItemsChangeListener;

            DetailRequestCallBack(List<ViewItem<MixedType>> group,
                    ArrayMap<String, ViewItem<MixedType>> brandMap,
                    ArrayMap<String, ViewItem<MixedType>> productMap,
                    OnItemsChangeListener listener) {
                mDetailGroup = group;
                mBrandMap = brandMap;
                mProductMap = productMap;
                mOnItemsChangeListener = listener;
            }

            @Override
            public void onRemoteSuccess(MixedDetailData data) {
                if (mDetailGroup == null) {
                    return;
                }
                VelronoLog.d(TAG, "onRemoteSuccess: SFMixedDetailData");
                List<BrandBean> brands = data.getBrandList();
                List<SuperfanProductBean> products = data.getProductList();
                BrickMainProductsItemViewTypeDictionary dictionary = new BrickMainProductsItemViewTypeDictionary();
                if (brands != null && mBrandMap != null) {
                    for (BrandBean b : brands) {
                        if (b != null) {
                            // Expired brands are skipped, so they stay in the map and are logged
                            // as not returned.
                            if (b.getExpired() == 1) {
                                continue;
                            }
                            String id = b.getId();
                            updateViewItem(dictionary, b, mBrandMap.remove(id));
                        }
                    }
                    // Entries still left in the map got no detail back
                    recordBrandDetailNotReturned(mBrandMap);
                }
                if (products != null && mProductMap != null) {
                    for (SuperfanProductBean p : products) {
                        if (p != null) {
                            // Expired products are skipped in the same way and end up in the
                            // not-returned log.
                            if (p.getExpired() == 1) {
                                continue;
                            }
                            String key = generateProductKeyName(p);
                            updateViewItem(dictionary, p, mProductMap.remove(key));
                        }
                    }
                    recordProductDetailNotReturned(mProductMap);
                }
                // Unmapping the group's items stops later displays from requesting it again, even
                // for items whose details were missing.
                for (ViewItem<MixedType> item : mDetailGroup) {
                    if (item != null) {
                        mViewItemToDetailGroupMap.remove(item);
                    }
                }
                if (mOnItemsChangeListener != null) {
                    mOnItemsChangeListener.onItemsChanged(mDetailGroup);
                }
                // The in-flight mark is removed last, after the listener has refreshed the rows.
                mRequestingSet.remove(mDetailGroup);
            }

            void updateViewItem(BrickMainProductsItemViewTypeDictionary dictionary,
                                MixedType value, ViewItem<MixedType> item) {
                // Replaces the item's value with the detailed bean and switches its view type when
                // the dictionary knows one; -1 keeps the old type. Items that matched nothing
                // arrive as null and are skipped.
                if (item == null || dictionary == null) {
                    return;
                }
                item.setValue(value);
                int viewType = dictionary.getViewType(value);
                if (viewType != -1) {
                    item.setItemType(viewType);
                }
            }

            @Override
            public void onCacheSuccess(MixedDetailData data) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                // Only the in-flight mark is cleared. The group stays mapped, so the next display
                // of one of its items tries again.
                mRequestingSet.remove(mDetailGroup);
            }
        }
    }

    /**
     * Refreshes each changed row through the view instead of rebuilding the whole list.
     */
    private LoadDetailManager.OnItemsChangeListener mOnItemsChangeListener = new LoadDetailManager.OnItemsChangeListener() {
        @Override
        public void onItemsChanged(List<ViewItem<MixedType>> data) {
            if (data == null || mView == null) {
                return;
            }
            VelronoLog.d(TAG, "onItemsChanged: ");
            for (ViewItem<MixedType> item : data) {
                mView.refreshItem(item);
            }
        }
    };

    /**
     * Position of one item in its converter group: index is zero-based, count is the group size,
     * and anchorPos is the group's anchor position.
     */
    public static class ItemGroupInfo {
        public String groupName;
        public int index;
        public int count;
        public int anchorPos;

        public ItemGroupInfo(String groupName, int index, int count, int anchorPos) {
            this.groupName = groupName;
            this.index = index;
            this.count = count;
            this.anchorPos = anchorPos;
        }
    }

    private static String generateMapId(ViewItem<MixedType> item) {
        // Builds the lookup key from the type code. A null value, or a type without a key such as
        // an ad group, gives the same empty id, so all such items share one key.
        MixedType pn = item.getValue();
        if (pn == null) {
            return "";
        }
        String id = "";
        int type = pn.getSFMixedType();
        switch (type) {
            case 1: {
                ProductAdvertisement pad = (ProductAdvertisement) pn;
                id = generateMapId(pad);
                break;
            }
            case 2: {
                BrandAdvertisement bad = (BrandAdvertisement) pn;
                id = generateMapId(bad);
                break;
            }
            case 3: {
                BrandBean bn = (BrandBean) pn;
                id = generateMapId(bn);
                break;
            }
            case 4: {
                SuperfanProductBean pn2 = (SuperfanProductBean) pn;
                id = generateMapId(pn2);
                break;
            }
            default:
                VelronoLog.e(TAG, "generateMapId error view type:" + item.getItemType());
                break;
        }
        return id;
    }

    private static String generateMapId(BrandBean brand) {
        // b_ followed by the brand id; brand id 5 gives b_5.
        return KEY_PREFIX_BRAND + brand.getId();
    }

    private static String generateMapId(SuperfanProductBean product) {
        // Shop 7 and product 123 give p_7_123, so the same product id in two shops gets two keys.
        return KEY_PREFIX_PRODUCT + product.getShopId() + "_" + product.getProductId();
    }

    private static String generateMapId(ProductAdvertisement product) {
        // pad_ followed by the ad id, kept apart from brand ad keys by its prefix.
        return KEY_PREFIX_PRODUCT_AD + product.getId();
    }

    private static String generateMapId(BrandAdvertisement brand) {
        return KEY_PREFIX_BRAND_AD + brand.getId();
    }
}
