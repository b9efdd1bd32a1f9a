package com.velrono.android.module.superfan.limited.model;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.util.ArrayMap;

import com.velrono.android.basicarc.anchor.AnchorProductsManager;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.ad.model.AdDataProvider;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.superfan.limited.model.param.SFLimitedRecommendParam;
import com.velrono.android.module.superfan.msf.model.SFMixedDataProvider;

import java.util.List;

/**
 * The data of a limited-time sale session: its ads, its products (with the products the user
 * recently looked at moved to the front, behind an anchor), the details of partly sent items, and
 * the products recommended after a click.
 */
public class SFLimitedProductsModel {

    private static final String ANCHOR_SCENE = "page_sf_limited_products";
    /** Looked-at products are moved forward for a day. */
    private static final long ANCHOR_KEEP_MS = 24L * 60 * 60 * 1000;

    public interface RequestCallback<T> {
        @UiThread
        void onRemoteSuccess(T data);

        @UiThread
        void onCacheSuccess(T data);

        @UiThread
        void onError(int errorCode, String message);
    }

    private Context mContext;
    private final String mMagic;
    private final AnchorProductsManager mAnchorProductsManager;
    private AdDataProvider mAdDataProvider;
    private SFMixedDataProvider mSFMixedDataProvider;
    private RecommendTask mRecommendTask;

    public SFLimitedProductsModel(Context context, String magic, AnchorProductsManager anchorProductsManager) {
        mContext = context.getApplicationContext();
        mMagic = magic;
        mAnchorProductsManager = anchorProductsManager;
        mAdDataProvider = new AdDataProvider("msf", magic);
        mSFMixedDataProvider = new SFMixedDataProvider(mContext, magic);
    }

    public void requestAdData(int requestType, final RequestCallback<AdStruct> callback) {
        mAdDataProvider.setCallback(new Callback<AdStruct>(callback) {
            @Override
            AdStruct process(AdStruct data) {
                return data;
            }
        });
        if (requestType == SFMixedDataProvider.ONLY_REMOTE) {
            mAdDataProvider.refreshArea();
        } else {
            mAdDataProvider.loadArea();
        }
    }

    public void requestSFMixedData(int requestType, final RequestCallback<MixedData> callback) {
        mSFMixedDataProvider.loadData(requestType, new Callback<MixedData>(callback) {
            @Override
            MixedData process(MixedData data) {
                if (mAnchorProductsManager == null) {
                    return data;
                }
                return mAnchorProductsManager.doSortAnchorData(data, ANCHOR_SCENE,
                        VelronoUtils.getCurrentTimeMillis() - ANCHOR_KEEP_MS);
            }
        });
    }

    /**
     * The details of brands bids and products pids; productsMap groups the product ids by their
     * source shop, as pids does.
     */
    public void requestSFMixedDetailData(String bids, String pids,
            final RequestCallback<MixedDetailData> callback, ArrayMap<String, List<String>> productsMap) {
        mSFMixedDataProvider.loadDetailData(bids, pids, new Callback<MixedDetailData>(callback) {
            @Override
            MixedDetailData process(MixedDetailData data) {
                return data;
            }
        });
    }

    /** The products to recommend after product pid was clicked; a new request drops the last. */
    public void requestRecommendData(String pid, String magic, RequestCallback<MixedRecommendData> callback) {
        cancelRecommendDataRequest();
        mRecommendTask = new RecommendTask(mContext, magic == null ? mMagic : magic, pid, callback);
        mRecommendTask.execute2();
    }

    public void cancelAdRequest() {
        if (mAdDataProvider != null) {
            mAdDataProvider.destroy();
        }
    }

    public void cancelSFMixedDataRequest() {
        if (mSFMixedDataProvider != null) {
            mSFMixedDataProvider.destroy();
        }
    }

    public void cancelRecommendDataRequest() {
        if (mRecommendTask != null) {
            mRecommendTask.cancelAndClean();
            mRecommendTask = null;
        }
    }

    public void destroy() {
        cancelRecommendDataRequest();
        if (mAdDataProvider != null) {
            mAdDataProvider.destroy();
            mAdDataProvider = null;
        }
        if (mSFMixedDataProvider != null) {
            mSFMixedDataProvider.destroy();
            mSFMixedDataProvider = null;
        }
        mContext = null;
    }

    /** Hands a provider's answers to a request callback, processed first. */
    private abstract static class Callback<T> implements DataProviderCallback<T> {
        private final RequestCallback<T> mCallback;

        Callback(RequestCallback<T> callback) {
            mCallback = callback;
        }

        abstract T process(T data);

        @Override
        public void onFeatchDataBegin() {
        }

        @Override
        public void onFeatchDataFinished() {
        }

        @Override
        public void onRemoteDataSuccess(T data) {
            if (mCallback != null) {
                mCallback.onRemoteSuccess(process(data));
            }
        }

        @Override
        public void onCacheDataSuccess(T data) {
            if (mCallback != null) {
                mCallback.onCacheSuccess(process(data));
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
        private final String mMagic;
        private final String mPid;
        private final RequestCallback<MixedRecommendData> mCallback;

        RecommendTask(Context context, String magic, String pid, RequestCallback<MixedRecommendData> callback) {
            super(context);
            mMagic = magic;
            mPid = pid;
            mCallback = callback;
        }

        @Override
        protected MixedRecommendData getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getSFLimitedRecommendData(new SFLimitedRecommendParam(ctx, mMagic, mPid));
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
