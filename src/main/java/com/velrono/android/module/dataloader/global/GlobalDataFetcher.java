/*
 * Fetches the global promotion data from a fixed server endpoint and passes each result on to
 * every registered listener. A replaceable singleton holds the listener set and the current
 * CommonFetchDataProvider. fetchGlobalDataFromRemote refuses to start while the previous provider
 * still has a remote task running. Otherwise it creates a fresh provider and forwards begin,
 * cache, remote, error and finished events, unwrapping each PromotionBean into its
 * EntryPromotionBean.
 */
package com.velrono.android.module.dataloader.global;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.CommonFetchDataProvider;
import com.velrono.android.basicarc.model.bean.EntryPromotionBean;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.dataloader.global.bean.PromotionBean;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.splashad.SplashRecorder;

import java.util.HashSet;

public class GlobalDataFetcher {

    private static final String TAG = "GlobalDataFetcher";

    /**
     * A set, so registering the same callback twice still delivers each event to it once;
     * callbacks stay registered until unregisterCallback removes them.
     */
    private HashSet<DataProviderCallback<EntryPromotionBean>> mCallbackList = new HashSet<>();

    private CommonFetchDataProvider<PromotionBean> mProvider;

    private static GlobalDataFetcher mInstance = new GlobalDataFetcher();

    private GlobalDataFetcher() {
    }

    /**
     * Get the only instance of GlobalDataFetcher
     */
    public static GlobalDataFetcher getInstance() {
        return mInstance;
    }

    /**
     * Replaces the shared instance; later getInstance calls return the new one, while listeners
     * registered on the old instance remain in its set.
     */
    public static void setInstance(GlobalDataFetcher fetcher) {
        mInstance = fetcher;
    }

    public void registerCallback(DataProviderCallback<EntryPromotionBean> callback) {
        mCallbackList.add(callback);
    }

    public void unregisterCallback(DataProviderCallback<EntryPromotionBean> callback) {
        mCallbackList.remove(callback);
    }

    public void fetchGlobalDataFromRemote() {

        // Overlap guard: a second call while a remote load is in flight only records and logs, and
        // the running load's events still reach the registered listeners.
        if (mProvider != null && mProvider.isRemoteTaskRunning()) {
            SplashRecorder.recordRequestSplashSelfApiRunning();
            VelronoLog.w(TAG, "已经有接口正在运行");
            return;
        }

        CommonRequestServerParams param = new CommonRequestServerParams(VelronoApplication.instance);
        param.setApi("http://api.example/gateway/public/promtRes.htm");
        param.setNeedMcParam(false);
        // Each accepted call replaces mProvider, so the guard above checks only the latest load.
        mProvider = new CommonFetchDataProvider<>(VelronoApplication.instance, PromotionBean.class);
        mProvider.loadData(1, param, new DataProviderCallback<PromotionBean>() {
            @Override
            public void onRemoteDataSuccess(PromotionBean data) {
                for (DataProviderCallback callback : mCallbackList) {
                    if (callback != null) {
                        // A null response is passed on as null rather than skipped, so listeners
                        // can receive a success with no data.
                        callback.onRemoteDataSuccess(data == null ? null : data.getPromotionBean());
                    }
                }
            }

            @Override
            public void onCacheDataSuccess(PromotionBean data) {
                for (DataProviderCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onCacheDataSuccess(data == null ? null : data.getPromotionBean());
                    }
                }
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                for (DataProviderCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onFeatchDataError(errorCode, errorMsg);
                    }
                }
            }

            @Override
            public void onFeatchDataBegin() {
                for (DataProviderCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onFeatchDataBegin();
                    }
                }
            }

            @Override
            public void onFeatchDataFinished() {
                for (DataProviderCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onFeatchDataFinished();
                    }
                }
            }

        });
    }
}
