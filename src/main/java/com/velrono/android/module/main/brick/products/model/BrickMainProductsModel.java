package com.velrono.android.module.main.brick.products.model;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.util.ArrayMap;

import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.basicarc.anchor.BrickAnchorProductsManager;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.main.brick.products.model.param.BrickMainMixedDataParam;
import com.velrono.android.module.model.DataProviderCallback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The data of a brick main category page (named by its magic): the page itself, its ads, the
 * details of its items, the products recommended after a click and the next pages of its lists.
 * The page last shown is kept on disk, where the next visit reads it first.
 */
public class BrickMainProductsModel {

    private static final String RECOMMEND_API = "http://api.backend.example/app/v1/mappRecommend.htm";

    private Context mContext;
    private final String mMagic;
    private BrickMainProductsAdDataProvider mAdDataProvider;
    private BrickMainProductsDataProvider mDataProvider;
    private BrickMainNextPageProductsDataProvider mNextPageProvider;
    private RecommendTask mRecommendTask;

    public BrickMainProductsModel(Context context, String magic, BrickAnchorProductsManager anchorProductsManager) {
        mContext = context.getApplicationContext();
        mMagic = magic;
        mAdDataProvider = new BrickMainProductsAdDataProvider("mapp", magic);
        mDataProvider = new BrickMainProductsDataProvider(mContext, magic, anchorProductsManager);
        mNextPageProvider = new BrickMainNextPageProductsDataProvider(magic);
    }

    public interface RequestCallback<T> {
        @UiThread
        void onRemoteSuccess(T data);

        @UiThread
        void onCacheSuccess(T data);

        @UiThread
        void onError(int errorCode, String msg);
    }

    /**
     * @param requestType {@link BrickMainProductsDataProvider#ONLY_REMOTE} to refresh; any other
     *                    value loads with the cache first
     */
    public void requestAdData(Map<String, String> sceneParams, int requestType, RequestCallback<AdStruct> callback) {
        mAdDataProvider.setCallback(new Callback<>(callback));
        if (requestType == BrickMainProductsDataProvider.ONLY_REMOTE) {
            mAdDataProvider.refreshArea(sceneParams);
        } else {
            mAdDataProvider.loadArea(sceneParams);
        }
    }

    public void requestSFMixedData(Map<String, String> sceneParams, int requestType, RequestCallback<MixedData> callback) {
        mDataProvider.loadData(sceneParams, requestType, new Callback<>(callback));
    }

    /**
     * @param paramShopMap the product ids per "source:shop" that pids was built from
     * @param dlTemplateIds the templates the page already has
     */
    public void requestSFMixedDetailData(String bids, String pids, RequestCallback<MixedDetailData> callback,
                                         ArrayMap<String, List<String>> paramShopMap, List<Integer> dlTemplateIds,
                                         String transfer) {
        mDataProvider.loadDetailData(bids, pids, dlTemplateIds, transfer, new Callback<>(callback));
    }

    /** The products to recommend after the product pid was clicked; a new request drops the last. */
    public void requestRecommendData(String pid, String supp, String magic, List<Integer> dlTemplateIds,
                                     String transfer, RequestCallback<MixedRecommendData> callback) {
        cancelRecommendDataRequest();
        mRecommendTask = new RecommendTask(mContext, magic == null ? mMagic : magic, pid, supp,
                dlTemplateIds, transfer, callback);
        mRecommendTask.execute2();
    }

    /**
     * Sets up paging of a product list: its page size, the page already shown (the next one asked
     * for is the one after), its name, the templates and the transfer token.
     */
    public void setLoadNextPageProductsParam(int psize, int pidx, String plist, List<Integer> dlTemplateIds, String transfer) {
        mNextPageProvider.setPsize(psize);
        mNextPageProvider.setPidx(pidx + 1);
        mNextPageProvider.setPlist(plist);
        mNextPageProvider.setDlTemplateIds(dlTemplateIds);
        mNextPageProvider.setTransfer(transfer);
    }

    public void resetLoadNextPageProductsParam() {
        cancelNextPageProductsRequest();
        mNextPageProvider = new BrickMainNextPageProductsDataProvider(mMagic);
    }

    public void requestNextPageProducts(final RequestCallback<MixedRecommendData> callback) {
        mNextPageProvider.loadNextPageProducts(new BrickMainNextPageProductsDataProvider.Listener() {
            @Override
            public void onSuccess(MixedRecommendData data) {
                if (callback != null) {
                    callback.onRemoteSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /** Keeps the page as shown, on disk, for the next visit. */
    public void setMixedData(final MixedData mixedData) {
        if (mixedData == null || mContext == null) {
            return;
        }
        final Context context = mContext;
        final String key = BrickMainProductsDataProvider.SFMIXEDDATA_CACHE_KEY_PREFIX + mMagic;
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                FileCache.get(context).put(key, (Serializable) mixedData);
            }
        });
    }

    public void cancelAdRequest() {
        if (mAdDataProvider != null) {
            mAdDataProvider.destroy();
        }
    }

    public void cancelSFMixedDataRequest() {
        if (mDataProvider != null) {
            mDataProvider.destroy();
        }
    }

    public void cancelRecommendDataRequest() {
        if (mRecommendTask != null) {
            mRecommendTask.cancelAndClean();
            mRecommendTask = null;
        }
    }

    public void cancelNextPageProductsRequest() {
        if (mNextPageProvider != null) {
            mNextPageProvider.cancel();
        }
    }

    public void destroy() {
        cancelAdRequest();
        cancelSFMixedDataRequest();
        cancelRecommendDataRequest();
        cancelNextPageProductsRequest();
        mContext = null;
    }

    private static class Callback<T> implements DataProviderCallback<T> {
        private final RequestCallback<T> mCallback;

        Callback(RequestCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public void onFeatchDataBegin() {
        }

        @Override
        public void onFeatchDataFinished() {
        }

        @Override
        public void onRemoteDataSuccess(T data) {
            if (mCallback != null) {
                mCallback.onRemoteSuccess(data);
            }
        }

        @Override
        public void onCacheDataSuccess(T data) {
            if (mCallback != null) {
                mCallback.onCacheSuccess(data);
            }
        }

        @Override
        public void onFeatchDataError(int errorCode, String errorMsg) {
            if (mCallback != null) {
                mCallback.onError(errorCode, errorMsg);
            }
        }
    }

    private static class RecommendTask extends FLGenericTask<MixedRecommendData> {
        private final BrickMainMixedDataParam mParam;
        private final RequestCallback<MixedRecommendData> mCallback;

        RecommendTask(Context context, String magic, final String pid, final String supp,
                      final List<Integer> dlTemplateIds, final String transfer,
                      RequestCallback<MixedRecommendData> callback) {
            super(context);
            mCallback = callback;
            mParam = new BrickMainMixedDataParam(context, magic);
            mParam.setApi(RECOMMEND_API);
            Map<String, String> extra = new java.util.LinkedHashMap<>();
            extra.put("pid", pid);
            if (supp != null) {
                extra.put("supp", supp);
            }
            if (dlTemplateIds != null && !dlTemplateIds.isEmpty()) {
                extra.put("dlTemplateIds", android.text.TextUtils.join(",", dlTemplateIds));
            }
            if (transfer != null) {
                extra.put("transfer", transfer);
            }
            mParam.setSceneParams(extra);
        }

        @Override
        protected MixedRecommendData getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getBrickMainRecommend(mParam);
        }

        @Override
        protected void onSuccess(MixedRecommendData result) {
            if (mCallback != null) {
                mCallback.onRemoteSuccess(result);
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            if (mCallback != null) {
                mCallback.onError(errorCode, errorMsg);
            }
        }
    }
}
