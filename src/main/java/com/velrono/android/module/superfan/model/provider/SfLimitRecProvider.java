/*
 * Loads the limited-time recommendation data from the server or from a JSON file cached in
 * internal storage, and reports results through the DataProviderCallback given at construction.
 * loadData and refresh each pick a numeric policy code, build a SfLimitRecParam with a fixed
 * endpoint, and wrap the code in a CommonDataProviderPolicy. The policy then calls back into
 * onLoadRemoteData or onLoadCacheData. Remote loads run in GetSfLimitRecTask, and the shared mTask
 * field stops a second task from starting while one is running. Cache hits that have not expired
 * are posted through mHandler.
 */
package com.velrono.android.module.superfan.model.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;
import com.velrono.android.module.superfan.model.provider.requestparam.SfLimitRecParam;

/**
 * 超返限时数据加载，带本地缓存
 */
public class SfLimitRecProvider extends BaseDataProvider {

    private DataProviderCallback<SfLimitRec> mCallback;
    private BaseDataProviderTask<SfLimitRec> mTask;

    public SfLimitRecProvider(DataProviderCallback<SfLimitRec> callback) {
        super(VelronoApplication.instance);
        mCallback = callback;
    }

    /**
     * Uses policy code 8, while refresh uses 1. What each code triggers is decided by
     * CommonDataProviderPolicy, not here.
     */
    public boolean loadData() {
        return loadData(8);
    }

    public void refresh() {
        loadData(1);
    }


    /**
     * Returns false and loads nothing when there is no callback, because results would have
     * nowhere to go.
     */
    private boolean loadData(int policy) {// 数据请求
        if (mCallback == null) {
            return false;
        }


        SfLimitRecParam param = new SfLimitRecParam(VelronoApplication.instance);
        param.setApi("http://api.sample-host.example/app/v2/sf/limitRec.htm");

        return loadData(param, policy);
    }


    private boolean loadData(SfLimitRecParam param, int policy) {
        if (param == null) {
            return false;
        }

        BaseDataProviderPolicy policyOp = new CommonDataProviderPolicy(policy);
        return loadData(param, policyOp);
    }

    /**
     * Both handlers must be registered before start(), since the policy calls them. Returning true
     * means only that the policy started, not that data arrived.
     */
    private boolean loadData(final SfLimitRecParam param, final BaseDataProviderPolicy policy) {
        if (param == null || policy == null) {
            return false;
        }


        policy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                // mTask is shared by every load on this provider, so a refresh during a running
                // request is dropped rather than run in parallel.
                if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }

                mTask = new GetSfLimitRecTask(mContext, param, mCallback);
                mTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                String jsonStr = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, "SfLimitRect5.11");

                // TextUtils.isEmpty covers both null and "", so an absent or empty cache produces
                // no callback at all.
                if (!TextUtils.isEmpty(jsonStr)) {

                    final SfLimitRec bean = GsonUtils.fromJson(jsonStr, SfLimitRec.class);

                    if (bean != null) {
                        // A sessionTime of 0 or less never expires. Example: a sessionTime of 1000
                        // with a current time of 1200 seconds deletes the file and returns without
                        // a callback.
                        long sessionTime = bean.getSessionTime();
                        // 缓存已过期则删除，不回调
                        if (sessionTime > 0 && sessionTime < VelronoUtils.getCurrentTimeSeconds()) {
                            FileUtil.deleteInternalStorageFile(VelronoApplication.instance, "SfLimitRect5.11");
                            return;
                        }

                        // Cached data is delivered only through mHandler. If mHandler is null, the
                        // bean is dropped without notice.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback is checked again when the Runnable runs,
                                    // because the post is deferred.
                                    if (mCallback != null) {
                                        mCallback.onCacheDataSuccess(bean);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        policy.start();

        return true;
    }

    /**
     * Runs the network fetch on the task's worker thread. Delivery of the result to the callback
     * is handled by CommonDataProviderTask.
     */
    private class GetSfLimitRecTask extends CommonDataProviderTask<SfLimitRec> {

        public GetSfLimitRecTask(Context context,
                                 AbstractRequestParams params, DataProviderCallback<SfLimitRec> callback) {
            super(context, params, callback);
        }

        @Override
        protected SfLimitRec getContent() throws HttpException {
            // The cast holds because the only place this task is created, onLoadRemoteData, passes
            // a SfLimitRecParam.
            SfLimitRecParam mParams = (SfLimitRecParam) this.mParams;
            SfLimitRec content = VelronoApi.getInstance(SfLimitRecProvider.this.mContext)
                    .getSfLimitRec(mParams);
            return content;
        }
    }
}
