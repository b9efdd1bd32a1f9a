/*
 * Loads the superfan mixed data, and detail data for given bids and pids, through
 * CommonDataProviderPolicy, which calls back into onLoadCacheData and onLoadRemoteData. The cache
 * path reads a MixedData object from FileCache under the key prefix plus mMagic and posts it to
 * mHandler. The remote path runs a CommonDataProviderTask whose getContent fetches through
 * VelronoApi. Only the main mixed-data task is kept in a field, so only that task is de-duplicated
 * and released by destroy.
 */
package com.velrono.android.module.superfan.msf.model;

import android.content.Context;
import android.os.AsyncTask;

import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;
import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;
import com.velrono.android.module.superfan.base.model.param.SFMixedDetailDataParam;

public class SFMixedDataProvider extends BaseDataProvider {

    /**
     * Shared with SFMixedModel, which writes the cache under this prefix plus its own key; a read
     * here finds that entry only when the key equals mMagic.
     */
    public static final String SFMIXEDDATA_CACHE_KEY_PREFIX = "sfmixeddata_with_key_";

    public static final int ONLY_REMOTE = 1;
    public static final int LOCAL_AND_REMOTE = 2;

    private GetSFMixedDataTask mGetSFMixedDataTask;
    private final String mMagic;

    public SFMixedDataProvider(Context context, String magic) {
        super(context);
        mMagic = magic;
    }

    public void loadData(int type, final DataProviderCallback<MixedData> callback) {
        // policy 1: remote only, policy 4: cache and remote
        int policyType = type != ONLY_REMOTE ? 4 : 1;
        CommonDataProviderPolicy commonDataProviderPolicy = new CommonDataProviderPolicy(policyType);
        commonDataProviderPolicy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadCacheData() {
                final MixedData mixedData = (MixedData)FileCache.get(mContext).getAsObject(SFMIXEDDATA_CACHE_KEY_PREFIX + mMagic);
                // On a cache miss, or with no handler, nothing is posted and the callback gets no
                // cache event; postAtFrontOfQueue puts the cached result ahead of messages already
                // waiting on the handler.
                if (mHandler != null && mixedData != null) {
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCacheDataSuccess(mixedData);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadRemoteData() {
                // While an earlier task is still RUNNING, this returns without starting another,
                // so the callback passed to this later call gets no remote result from here.
                if (mGetSFMixedDataTask != null && mGetSFMixedDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                mGetSFMixedDataTask = new GetSFMixedDataTask(mContext, callback);
                mGetSFMixedDataTask.execute2();
            }
        });
        commonDataProviderPolicy.start();
    }

    public void loadDetailData(final String bids, final String pids,
                               final DataProviderCallback<MixedDetailData> callback) {
        // With policy 1 and an empty onLoadCacheData, detail data never comes from the cache. Each
        // call starts a new task that is not stored, so concurrent calls are not merged and
        // destroy does not clear them.
        CommonDataProviderPolicy commonDataProviderPolicy =
                new CommonDataProviderPolicy(1);
        commonDataProviderPolicy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadCacheData() {
            }

            @Override
            public void onLoadRemoteData() {
                GetSFMixedDetailDataTask task = new GetSFMixedDetailDataTask(mContext, bids, pids, callback);
                task.execute2();
            }
        });
        commonDataProviderPolicy.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the reference means the next loadData starts a new task even if the old one is
        // still running.
        mGetSFMixedDataTask = null;
    }

    private class GetSFMixedDataTask extends CommonDataProviderTask<MixedData> {

        public GetSFMixedDataTask(Context context, DataProviderCallback<MixedData> callback) {
            super(context, null, callback);
        }

        @Override
        protected MixedData getContent() throws HttpException {
            SFMixedDataParam param = new SFMixedDataParam(ctx, mMagic);
            param.setApi("http://api.superfan.example/app/v1/sf/msf.htm");

            MixedData mixedData = VelronoApi.getInstance(ctx).getSFMixedData(param);
            if (mixedData != null) {
                mixedData.processResultData();
            }
            return mixedData;
        }
    }

    private class GetSFMixedDetailDataTask extends CommonDataProviderTask<MixedDetailData> {
        private final String mBids;
        private final String mPids;

        public GetSFMixedDetailDataTask(Context context, String bids, String pids,
                                        DataProviderCallback<MixedDetailData> callback) {
            super(context, null, callback);
            mBids = bids;
            mPids = pids;
        }

        @Override
        protected MixedDetailData getContent() throws HttpException {
            // bids and pids go into the param exactly as passed, together with mMagic from the
            // enclosing provider.
            SFMixedDetailDataParam param = new SFMixedDetailDataParam(ctx, mMagic, mBids, mPids);
            param.setApi("http://api.superfan.example/app/v1/sf/msfDetail.htm");
            return VelronoApi.getInstance(ctx).getSFMixedDetailData(param);
        }
    }
}
