/*
 * Fetches the main mixed product feed and its detail data through CommonDataProviderPolicy.
 * loadData chooses a policy type from the mode; the policy then either reads a MixedData from
 * FileCache keyed by prefix plus magic, or runs GetMixedDataTask and cancels the previous one
 * first. GetMixedDataTask reorders the result through the anchor manager when one is set, then
 * processes it. loadDetailData always uses policy type 1 and starts a new untracked task on each
 * call.
 */
package com.velrono.android.module.main.brick.products.model;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.BrickAnchorProductsManager;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.module.main.brick.products.model.param.BrickMainMixedDataParam;
import com.velrono.android.module.main.brick.products.model.param.BrickMainMixedDetailDataParam;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

import java.util.List;
import java.util.Map;

public class BrickMainProductsDataProvider extends BaseDataProvider {

    public static final int ONLY_REMOTE = 1; //只读网路
    public static final int LOCAL_AND_REMOTE = 2; //优先缓存，如果有缓存直接读取缓存，如果没有缓存则读取网络
    /**
     * Cache keys are this prefix plus mMagic: magic "abc" gives
     * "brick_main_mixeddata_with_key_abc", and a null magic gives the suffix "null".
     */
    public static final String SFMIXEDDATA_CACHE_KEY_PREFIX = "brick_main_mixeddata_with_key_";

    private GetMixedDataTask mGetMixedDataTask;
    private String mMagic;
    /**
     * Optional; when it is null the fetched data keeps the order returned by the server.
     */
    private BrickAnchorProductsManager mAnchorProductsManager;

    public BrickMainProductsDataProvider(Context context) {
        super(context);
    }

    public BrickMainProductsDataProvider(Context context, String magic, BrickAnchorProductsManager anchorProductsManager) {
        super(context);
        mMagic = magic;
        mAnchorProductsManager = anchorProductsManager;
    }

    public void setMagic(String magic) {
        mMagic = magic;
    }

    public void loadData(Map<String, String> sceneParams, int mode, DataProviderCallback<MixedData> callback) {
        // Captures the current mMagic in the request, while the cache branch reads mMagic again
        // when it runs.
        BrickMainMixedDataParam dataParams = new BrickMainMixedDataParam(VelronoApplication.instance, mMagic);
        dataParams.setApi("http://api.backend.example/app/v1/mapp.htm");
        dataParams.setSceneParams(sceneParams);
        loadData(mode, dataParams, callback);
    }

    public void loadData(int mode, BrickMainMixedDataParam dataParams, DataProviderCallback<MixedData> callback) {
        // mode为1只读网络，否则优先缓存
        int policyType = (mode != ONLY_REMOTE) ? 4 : 1;
        // Any mode other than ONLY_REMOTE, LOCAL_AND_REMOTE included, maps to policy type 4.
        CommonDataProviderPolicy policy = new CommonDataProviderPolicy(policyType);
        policy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                // Only one feed request runs at a time; starting a new one cancels the previous
                // task and its callback.
                if (mGetMixedDataTask != null) {
                    mGetMixedDataTask.cancelAndClean();
                }
                mGetMixedDataTask = new GetMixedDataTask(mContext, dataParams, callback);
                mGetMixedDataTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                // Only a non-null cached object is posted. A cache miss sends nothing, and the
                // remote branch remains the only source.
                final MixedData dealData = (MixedData) FileCache.get(mContext).getAsObject(SFMIXEDDATA_CACHE_KEY_PREFIX + mMagic);
                if (mHandler != null && dealData != null) {
                    // Front-of-queue posting lets the cached feed reach the callback before
                    // messages already waiting on the handler.
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Clears the toast on the cached object itself, so a later read
                                // that returns the same instance also has no toast.
                                dealData.setToast(null);
                                callback.onCacheDataSuccess(dealData);
                            }
                        }
                    });
                }
            }
        });
        policy.start();
    }

    public void loadDetailData(final String ids, final String pids, final List<Integer> dlTemplateIds, final String transfer, final DataProviderCallback<MixedDetailData> callback) {
        // Policy type 1 and an empty onLoadCacheData mean detail data is never served from the
        // cache here.
        CommonDataProviderPolicy policy = new CommonDataProviderPolicy(1);
        policy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                BrickMainMixedDetailDataParam dataParams = new BrickMainMixedDetailDataParam(mContext, mMagic, ids, pids, dlTemplateIds,transfer);
                dataParams.setApi("http://api.backend.example/app/v1/mappDetail.htm");
                // The task is not stored, so overlapping detail requests all run, and destroy or a
                // later call cannot cancel them.
                GetMixedDetailDataTask getMixedDetailDataTask = new GetMixedDetailDataTask(mContext, dataParams, callback);
                getMixedDetailDataTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
            }
        });
        policy.start();
    }

    private class GetMixedDetailDataTask extends CommonDataProviderTask<MixedDetailData> {

        public GetMixedDetailDataTask(Context context, BrickMainMixedDetailDataParam params, DataProviderCallback<MixedDetailData> callback) {
            super(context, params, callback);
        }

        @Override
        protected MixedDetailData getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getBrickMainMixedDetailData(mParams);
        }
    }

    private class GetMixedDataTask extends CommonDataProviderTask<MixedData> {
        public GetMixedDataTask(Context context, BrickMainMixedDataParam params, DataProviderCallback<MixedData> callback) {
            super(context, params, callback);
        }

        @Override
        protected MixedData getContent() throws HttpException {
            MixedData mixedData = VelronoApi.getInstance(ctx).getBrickMainMixedData(mParams);
            if (mixedData != null) {
                if (mAnchorProductsManager != null) {
                    Long visitInterval = VelronoApplication.configResource.getGeneral().getVisit_interval();
                    // The config value is in seconds and is turned into milliseconds: 3600 becomes
                    // 3600000. Without a config value the fallback is 172800000 ms.
                    long interval = (visitInterval == null) ? 172800000 : visitInterval.longValue() * 1000;
                    int homeAnchorLimitCount = VelronoApplication.configResource.getGeneral().getHome_anchor_limit_count();
                    // A limit of 0 or below falls back to 150.
                    homeAnchorLimitCount = (homeAnchorLimitCount > 0) ? homeAnchorLimitCount : 150;
                    mixedData = mAnchorProductsManager.doSortAnchorData(mixedData, "page_brick_main_products_" + mMagic, interval, homeAnchorLimitCount);
                }
                // The flag is set after anchor sorting, so it applies to whatever object
                // doesSortAnchorData returned.
                mixedData.setCache(false);
                mixedData.processResultData();
            }
            return mixedData;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the reference to the feed task after the base cleanup; detail tasks were never
        // held.
        mGetMixedDataTask = null;
    }
}
