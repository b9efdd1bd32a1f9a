/*
 * Wraps SFMixedDataProvider and AdDataProvider behind RequestCallback, turning
 * DataProviderCallback events into remote, cache and error calls and dropping the begin and
 * finished events. It keeps the latest MixedData in mMixedData: cache and remote loads replace it,
 * detail loads merge into it through SFMixedDataHelper, and saveCacheAsync writes it to FileCache
 * on a background thread. After destroy, the providers and context are null, so the request and
 * save methods must not be called again.
 */
package com.velrono.android.module.superfan.msf.model;

import android.content.Context;
import android.support.annotation.UiThread;

import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.module.ad.model.AdDataProvider;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.model.DataProviderCallback;

public class SFMixedModel {
    public static final String TAG = "SFMixedModel";

    private Context mContext;
    private AdDataProvider mAdDataProvider;
    private final String mMagic;

    private MixedData mMixedData;
    private SFMixedDataProvider mSFMixedDataProvider;

    public SFMixedModel(Context context, String magic) {
        // Fails fast on null. Only the application context is kept, so the model holds no
        // activity.
        if (context == null) {
            throw new NullPointerException();
        }
        mMagic = magic;
        mContext = context.getApplicationContext();
        mAdDataProvider = new AdDataProvider("msf", magic);
        mSFMixedDataProvider = new SFMixedDataProvider(mContext, mMagic);
    }

    public void saveCacheAsync(String key) {
        // mMixedData is captured now, not when the task runs, so a later load does not change what
        // this call saves. Calling this after destroy passes a null context and throws in the task
        // constructor.
        BackgroundWorker.runBackground(new SaveMixedDataTask(mContext, key, mMixedData));
    }

    /**
     * Static and holding only the application context, so a queued save keeps no reference to the
     * model.
     */
    private static class SaveMixedDataTask implements Runnable {

        private Context context;
        private String key;
        private MixedData mixedData;

        SaveMixedDataTask(Context context, String key, MixedData mixedData) {
            this.context = context.getApplicationContext();
            this.key = key;
            this.mixedData = mixedData;
        }

        @Override
        public void run() {
            if (mixedData != null) {
                // Uses the same prefix as SFMixedDataProvider, so passing the model's magic as key
                // makes the next cache load read this entry. A null snapshot writes nothing.
                FileCache.get(context).put(SFMixedDataProvider.SFMIXEDDATA_CACHE_KEY_PREFIX + key, mixedData);
            }
        }
    }

    /**
     * Reduced callback for the UI layer; the adapters below forward to it only when it is
     * non-null.
     */
    public interface RequestCallback<T> {
        /**
         * 远程请求成功的回调
         *
         * @param data
         */
        @UiThread
        void onRemoteSuccess(T data);

        /**
         * 缓存请求成功的回调
         *
         * @param data 封装的对象
         */
        @UiThread
        void onCacheSuccess(T data);

        /**
         * 错误回调
         *
         * @param errorCode
         * @param message
         */
        @UiThread
        void onError(int errorCode, String message);
    }

    public void requestAdData(int requestType,
                              final RequestCallback<AdStruct> callback) {
        // setCallback replaces any callback from an earlier requestAdData, so only the latest
        // caller hears ad results.
        mAdDataProvider.setCallback(new DataProviderCallback<AdStruct>() {
            @Override
            public void onFeatchDataBegin() {
                // do nothing;
            }

            @Override
            public void onFeatchDataFinished() {
                // do nothing;
            }

            @Override
            public void onRemoteDataSuccess(AdStruct data) {
                if (callback != null) {
                    callback.onRemoteSuccess(data);
                }
            }

            @Override
            public void onCacheDataSuccess(AdStruct data) {
                if (callback != null) {
                    callback.onCacheSuccess(data);
                }
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
        // ONLY_REMOTE maps to refreshArea; every other type, including LOCAL_AND_REMOTE, uses
        // loadArea.
        if (requestType == SFMixedDataProvider.ONLY_REMOTE) {
            mAdDataProvider.refreshArea();
        } else {
            mAdDataProvider.loadArea();
        }
    }

    public void requestSFMixedData(int requestType,
                                   final RequestCallback<MixedData> callback) {
        mSFMixedDataProvider.loadData(requestType, new DataProviderCallback<MixedData>() {
            @Override
            public void onFeatchDataBegin() {
                // do nothing;
            }

            @Override
            public void onFeatchDataFinished() {
                // do nothing;
            }

            @Override
            public void onRemoteDataSuccess(MixedData data) {
                // Stored before notifying, so a callback that calls saveCacheAsync saves this
                // data.
                mMixedData = data;

                if (callback != null) {
                    callback.onRemoteSuccess(data);
                }
            }

            @Override
            public void onCacheDataSuccess(MixedData data) {
                // A cache hit also replaces mMixedData, and a remote result that follows
                // overwrites it.
                mMixedData = data;

                if (callback != null) {
                    callback.onCacheSuccess(data);
                }
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void requestSFMixedDetailData(String bids, String pids,
                                         final RequestCallback<MixedDetailData> callback) {
        mSFMixedDataProvider.loadDetailData(bids, pids, new DataProviderCallback<MixedDetailData>() {
            @Override
            public void onFeatchDataBegin() {
                // do nothing;
            }

            @Override
            public void onFeatchDataFinished() {
                // do nothing;
            }

            @Override
            public void onRemoteDataSuccess(MixedDetailData data) {
                // mMixedData may still be null here if no mixed data has loaded yet. The callback
                // receives only the detail data, not the merged result.
                mMixedData = SFMixedDataHelper.mergeData(mMixedData, data);
                if (callback != null) {
                    callback.onRemoteSuccess(data);
                }
            }

            @Override
            public void onCacheDataSuccess(MixedDetailData data) {
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void cancelAdRequest() {
        // Destroys the provider but keeps the reference, unlike destroy(), which also nulls it.
        if (mAdDataProvider != null) {
            mAdDataProvider.destroy();
        }
    }

    public void cancelSFMixedDataRequest() {
        if (mSFMixedDataProvider != null) {
            mSFMixedDataProvider.destroy();
        }
    }

    public void destroy() {
        // Clearing the context and providers makes later requests throw NullPointerException; the
        // null checks below let destroy run twice.
        mContext = null;

        if (mAdDataProvider != null) {
            mAdDataProvider.destroy();
            mAdDataProvider = null;
        }
        if (mSFMixedDataProvider != null) {
            mSFMixedDataProvider.destroy();
            mSFMixedDataProvider = null;
        }
    }

}
