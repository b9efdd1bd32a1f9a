/*
 * Merges splash data from two places into one listener interface and tags each callback with the
 * source it came from. One source is the promotion request callbacks registered with
 * GlobalDataFetcher; the other is the splash listener on the global data center of
 * MainDataLoaderController. The constructor registers both listeners, so callbacks can arrive
 * right after construction. The promotion path also reports each event to SplashRecorder and takes
 * the SplashesBean out of EntryPromotionBean. The layout path passes events on unchanged apart
 * from adding the tag.
 */
package com.velrono.android.module.splashad.fetcher;

import com.velrono.android.basicarc.model.bean.EntryPromotionBean;
import com.velrono.android.basicarc.model.bean.SplashesBean;
import com.velrono.android.module.dataloader.global.GlobalDataFetcher;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.splashad.SplashRecorder;

/**
 * 开屏广告数据Fetcher，监听各个来源的开屏数据，用于回调给業務层；
 */
public class SplashFetcher {
    private static final String TAG = "SplashFetcher";
    // 开屏数据来源
    public final static String SOURCE_FROM_SPLASH_REQUEST = "source_from_splash_request";
    public final static String SOURCE_FROM_LAYOUT_REQUEST = "source_from_layout_request";
    /**
     * Set once in the constructor and may be null; each forwarding method checks it, so a null
     * listener makes every forward a no-op while the SplashRecorder calls on the promotion path
     * still run.
     */
    private SplashDataStateChangeListener mListener;

    /**
     * Each method gets the source tag as its last argument; for the promotion source, isCache is
     * true only for data delivered through the cache callback.
     */
    public interface SplashDataStateChangeListener {
        void onDataFetchStart(String from);

        void onDataChanged(SplashesBean entity, boolean isCache, String from);

        void onDataFetchFail(int errorId, String errorMsg, String from);

        void onDataFetchSuccess(String from);

        void onDataFetchFinish(String from);
    }

    /**
     * mListener is assigned before either registration, so no early callback sees a null field;
     * promotion is registered first, then layout.
     */
    public SplashFetcher(SplashDataStateChangeListener listener) {
        this.mListener = listener;
        addListenerForPromotion();
        addListenerFromLayout();
    }
    // 联调layout
    private void addListenerFromLayout() {
        // Layout callbacks go through one-to-one with only the layout tag added, and unlike the
        // promotion path nothing is recorded to SplashRecorder.
        MainDataLoaderController.getInstance().getGlobalDataCenterManager()
                .addSplashesDataChangeListener(new DataStateChangedListener<SplashesBean>() {

                    @Override
                    public void onDataFetchStart() {
                        if (mListener != null)
                            mListener.onDataFetchStart(SOURCE_FROM_LAYOUT_REQUEST);
                    }

                    @Override
                    public void onDataChanged(SplashesBean entity, boolean isCache) {
                        if (mListener != null) {
                            mListener.onDataChanged(entity, isCache, SOURCE_FROM_LAYOUT_REQUEST);
                        }
                    }

                    @Override
                    public void onDataFetchFail(int errorId, String errorMsg) {
                        if (mListener != null) {
                            mListener.onDataFetchFail(errorId, errorMsg, SOURCE_FROM_LAYOUT_REQUEST);
                        }
                    }

                    @Override
                    public void onDataFetchSuccess() {
                        if (mListener != null)
                            mListener.onDataFetchSuccess(SOURCE_FROM_LAYOUT_REQUEST);
                    }

                    @Override
                    public void onDataFetchFinish() {
                        if (mListener != null)
                            mListener.onDataFetchFinish(SOURCE_FROM_LAYOUT_REQUEST);
                    }
                });
    }

    // 联调promotion接口的回调
    private void addListenerForPromotion() {
        // Remote and cached promotion results both become onDataChanged, told apart only by
        // isCache, and this path never calls onDataFetchSuccess.
        GlobalDataFetcher.getInstance().registerCallback(new DataProviderCallback<EntryPromotionBean>() {

            @Override
            public void onRemoteDataSuccess(EntryPromotionBean data) {
                // Recording happens before the listener check, so statistics are kept even with no
                // listener.
                SplashRecorder.recordRequestSplashSelfApiSuccess(false);
                // A null EntryPromotionBean is passed on as a null entity rather than dropped, so
                // the model still sees the update.
                if (mListener != null)
                    mListener.onDataChanged(data == null ? null : data.getSplashesBean(), false, SOURCE_FROM_SPLASH_REQUEST);
            }


            @Override
            public void onCacheDataSuccess(EntryPromotionBean data) {
                SplashRecorder.recordRequestSplashSelfApiSuccess(true);
                if (mListener != null)
                    mListener.onDataChanged(data == null ? null : data.getSplashesBean(), true, SOURCE_FROM_SPLASH_REQUEST);
            }

            @Override
            public void onFeatchDataError(int httpStatusCode, String msg) {
                SplashRecorder.recordRequestSplashSelfApiError(httpStatusCode, msg);
                // The HTTP status code is passed on as the errorId.
                if (mListener != null)
                    mListener.onDataFetchFail(httpStatusCode, msg, SOURCE_FROM_SPLASH_REQUEST);
            }

            @Override
            public void onFeatchDataBegin() {
                SplashRecorder.recordRequestSplashSelfApiStart();
                if (mListener != null)
                    mListener.onDataFetchStart(SOURCE_FROM_SPLASH_REQUEST);
            }

            @Override
            public void onFeatchDataFinished() {
                SplashRecorder.recordRequestSplashSelfApiFinish();
                if (mListener != null)
                    mListener.onDataFetchFinish(SOURCE_FROM_SPLASH_REQUEST);
            }
        });
    }
}
