/*
 * Loads the full brand list used for brand search, pairing a copy read from a local file with a
 * remote fetch through VelronoApi. loadSearchBrand builds a CommonDataProviderPolicy whose
 * callbacks either post the file copy to the caller or start a SearchBrandTask. The task field
 * persists across calls, so a new remote load is skipped while the previous one is RUNNING.
 */
package com.velrono.android.basicarc.model;

import android.content.Context;
import android.os.AsyncTask;

import com.velrono.android.basicarc.model.bean.SuperfandAllBrandList;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

public class SFSearchBrandDataProvoider extends BaseDataProvider {

    private BaseDataProviderPolicy mSearchBrandPolicy;
    private BaseDataProviderTask<SuperfandAllBrandList> mSearchBrandTask;

    public SFSearchBrandDataProvoider(Context context) {
        super(context);
    }

    public boolean loadSearchBrand(
            final DataProviderCallback<SuperfandAllBrandList> callback) {

        // The request carries no parameters, so every call asks for the same list, and the method
        // always returns true.
        mSearchBrandPolicy = new CommonDataProviderPolicy();

        mSearchBrandPolicy.setCallback(new DataProviderPolicyCallback() {

            @Override
            public void onLoadRemoteData() {
                if (mSearchBrandTask != null
                        && mSearchBrandTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // 正在执行
                    return;
                }

                mSearchBrandTask = new SearchBrandTask(mContext, callback);
                mSearchBrandTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                // A null read means no cached list and nothing is posted; a found list reaches the
                // callback only once the handler runs the posted Runnable.
                final SuperfandAllBrandList cacheObj = SuperfandAllBrandList
                        .readFromFile(mContext);

                if (cacheObj != null)
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onCacheDataSuccess(cacheObj);
                        }
                    });

            }
        });

        mSearchBrandPolicy.start();
        return true;
    }

    private class SearchBrandTask extends
            CommonDataProviderTask<SuperfandAllBrandList> {

        public SearchBrandTask(Context ctx,
                DataProviderCallback<SuperfandAllBrandList> callback) {
            super(ctx, callback);
        }

        @Override
        protected SuperfandAllBrandList getContent() throws HttpException {
            // Takes no request parameters; the list returned here is delivered to the callback
            // through CommonDataProviderTask.
            return VelronoApi.getInstance(ctx).getSuperfanAllBrands();
        }
    }
}
