/*
 * Loads the home-page brick layout through a CommonDataProviderPolicy built from the caller's
 * policy value, which calls back here to read a cached layout or to start a network fetch. Cached
 * data is a saved JSON string, or a bundled asset when none is saved, parsed with Gson and posted
 * to the front of the handler queue before it reaches the callback. Remote data comes from a
 * MainLayoutFetchDataTask. Only one task is kept, so a new fetch cancels the previous one, and
 * destroy cancels it too. On success the task saves the request's scene params and tags the
 * layout's cats with the returned key.
 */
package com.velrono.android.module.dataloader.main.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.dataloader.main.recorder.BrickMainLayoutRecorder;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.model.params.MainLayoutParams;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * 首页布局数据提供者
 */
public class MainLayoutProvider extends BaseDataProvider {
    /**
     * Latest remote fetch, replaced on each onLoadRemoteData and cancelled in destroy.
     */
    private MainLayoutFetchDataTask mTask;
    /**
     * Policy value of the most recent loadData call, returned by getCurPolicy.
     */
    private int mCurPolicy;

    public MainLayoutProvider(Context context) {
        super(context);
    }

    public void loadData(int policy, @Nonnull MainLayoutParams params, final DataProviderCallback<BrickLayoutBean> callback) {
        mCurPolicy = policy;
        // A new policy object is built for each call, and the callback set below decides what its
        // start triggers.
        CommonDataProviderPolicy mCommonDataProviderPolicy = new CommonDataProviderPolicy(policy);
        mCommonDataProviderPolicy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadCacheData() {
                try {
                    String json = Utils.loadCacheData("brick_main_layout_cache");
                    // An empty saved cache falls back to the bundled brick_layout.json, so a
                    // layout can still be shown when nothing was saved.
                    if (TextUtils.isEmpty(json)) {
                        json = Utils.getJS(VelronoApplication.instance, "brick_layout.json");
                    }
                    Gson gson = new Gson();
                    final BrickLayoutBean bean = NBSGsonInstrumentation.fromJson(gson, json, BrickLayoutBean.class);
                    // A null parse result ends here with no cache event, and exceptions are only
                    // logged below, so the callback may never hear about cached data.
                    if (bean == null) {
                        return;
                    }
                    // postAtFrontOfQueue runs the delivery ahead of other messages already queued
                    // on this handler. With no handler, the parsed bean is dropped.
                    if (mHandler != null) {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // The cached bean is passed on with its refer position cleared
                                    // and its forced selection removed.
                                    bean.setReferPos(null);
                                    bean.clearForceSelected();
                                    callback.onCacheDataSuccess(bean);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    VelronoLog.w("huaice", "onLoadCacheData: " + e.getMessage());
                }
            }

            @Override
            public void onLoadRemoteData() {
                // Cancelling the running task keeps an older fetch from delivering after a newer
                // one has started.
                if (mTask != null) {
                    mTask.cancelAndClean();
                }
                BrickMainLayoutRecorder.recordFetchDataNewTask();
                mTask = new MainLayoutFetchDataTask(mContext, params, callback);
                mTask.execute2();
            }
        });
        mCommonDataProviderPolicy.start();
    }

    public int getCurPolicy() {
        return mCurPolicy;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mTask != null) {
            mTask.cancelAndClean();
        }
    }

    private class MainLayoutFetchDataTask extends CommonDataProviderTask<BrickLayoutBean> {

        MainLayoutFetchDataTask(Context context, @Nonnull MainLayoutParams params, DataProviderCallback<BrickLayoutBean> callback) {
            super(context, params, callback);
        }

        @Override
        protected BrickLayoutBean getContent() throws HttpException {
            try {
                BrickMainLayoutRecorder.recordFetchDataApiStart();
                // The cast holds because the constructor only accepts MainLayoutParams.
                return VelronoApi.getInstance(mContext).getBrickMainLayout((MainLayoutParams) mParams);
            } catch (HttpException e) {
                // The failure is recorded and then rethrown, so the base task's error handling
                // still runs.
                BrickMainLayoutRecorder.recordReqException(e);
                throw e;
            }
        }

        @Override
        protected void onSuccess(BrickLayoutBean brickLayoutBean) {
            // The bean is tagged before the base class delivers it to the callback.
            super.onSuccess(appendSceneParamsKey(brickLayoutBean));
        }

        private BrickLayoutBean appendSceneParamsKey(BrickLayoutBean brickLayoutBean) {
            if (brickLayoutBean == null) {
                return null;
            }
            Map<String, String> params = ((MainLayoutParams) mParams).getSceneParams();
            // Only non-empty scene params are saved. If the layout has no cats, the params are
            // still saved but the returned key is not attached anywhere.
            if (params != null && !params.isEmpty()) {
                String paramsKey = EntranceMain.getInstance().saveSceneParams(params);
                if (brickLayoutBean.getCats() != null) {
                    brickLayoutBean.getCats().setSceneParamsKey(paramsKey);
                }
            }
            return brickLayoutBean;
        }
    }
}
