/*
 * Fetches a bean of a caller-chosen class from the server by GET or POST and, according to a cache
 * policy, can also serve a locally cached JSON copy parsed with Gson. loadData builds a
 * CommonDataProviderPolicy whose callbacks either start a CommonFetchDataTask for the remote load
 * or read the cache key, falling back to an assets file named by the interval key. The single
 * mTask field is shared by loadData, isRemoteTaskRunning and destroy, so a new remote load is
 * skipped while the previous task is RUNNING, and destroy cancels it. Beans implementing
 * ICacheable are flagged true when read from cache and false when fetched from the network.
 */
package com.velrono.android.basicarc.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.ICacheable;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;
import com.velrono.android.module.splashad.SplashRecorder;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

/**
 * 通用的从服务器获取数据Provider，包含缓存策略的数据获取。 支持get与post请求方式
 * 
 * @param <T>
 *            获取数据的类型
 */
public class CommonFetchDataProvider<T> extends BaseDataProvider {

    /**
     * Values for the method argument of loadData; CommonFetchDataTask sends any value other than
     * METHOD_POST as a GET.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** 返回数据的类型 */
    private Class<T> mTargetCls;

    /** 本地缓存的key */
    private String mCacheKey;

    /** 获取数据的task */
    private CommonFetchDataTask mTask;
    /**
     * Assets file name read only when the cache key yields an empty string; null or empty turns
     * that fallback off.
     */
    private String mIntervalKey;
    /**
     * Passed unchanged to both VelronoApi fetch calls; it stays false unless the four-argument
     * constructor sets it.
     */
    private boolean mNeedRecordAbtest = false;

    /**
     * mCacheKey stays null here, and that null is also what CommonFetchDataTask hands to
     * VelronoApi as the cache key.
     */
    public CommonFetchDataProvider(Context context, Class<T> targetCls) {
        super(context);
        this.mTargetCls = targetCls;
    }

    public CommonFetchDataProvider(Context context, Class<T> targetCls,
            String cacheKey) {
        super(context);
        this.mTargetCls = targetCls;
        this.mCacheKey = cacheKey;
    }
    
	public CommonFetchDataProvider(Context context, Class<T> targetCls,
			String cacheKey, boolean needRecordAbtest) {
		super(context);
		this.mTargetCls = targetCls;
		this.mCacheKey = cacheKey;
		mNeedRecordAbtest = needRecordAbtest;
	}

    /**
     * True only in the RUNNING state; a task that is still PENDING or already FINISHED counts as
     * not running.
     */
    public boolean isRemoteTaskRunning() {
        return (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING);
    }
    
    public void setIntervalKey(String intervalKey) {
        this.mIntervalKey = intervalKey;
    }

    /**
     * 使用指定的缓存策略加载数据，缺省为get请求方式
     * 
     * @param policy
     *            缓存策略
     * @param callback
     *            数据加载状态的回调
     */
    public void loadData(int policy, AbstractRequestParams param,
            DataProviderCallback<T> callback) {
        loadData(policy, param, METHOD_GET, callback);
    }

    /**
     * 使用指定的缓存策略加载数据
     * 
     * @param policy
     *            缓存策略
     * @param method
     *            请求方法，get或post
     * @param callback
     *            数据加载状态的回调
     */
    public void loadData(int policy, final AbstractRequestParams params, final int method,
            final DataProviderCallback<T> callback) {
        // A fresh policy is built on every call, and start() below hands control to the two
        // callbacks registered on it.
        CommonDataProviderPolicy cacheProvider = new CommonDataProviderPolicy(
                policy);
        cacheProvider.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                // The new request is dropped rather than queued while the previous fetch runs, so
                // its params and callback are discarded; a finished task is simply replaced.
                if (mTask != null
                        && mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                mTask = new CommonFetchDataTask(mContext, callback,
                        method, params);
                mTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                try {
                    // For example, with no cached entry but mIntervalKey set, the bundled asset of
                    // that name is parsed instead.
                    String str = Utils.loadCacheData(mCacheKey);
                    if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(mIntervalKey)){
                        str = Utils.getAssetsString(mIntervalKey);
                    }
                    
                    // 解析缓存的json串
                    Gson gson = new Gson();
                    // A parse failure throws into the catch below, so malformed cached text never
                    // reaches the callback.
                    final T bean = NBSGsonInstrumentation.fromJson(gson, str, mTargetCls);

                    if (bean instanceof ICacheable){
                        ((ICacheable)bean).setCache(true);
                    }
                    if (mHandler != null) {
                        // Posting at the front of the queue delivers the cached bean ahead of
                        // messages already waiting on this handler.
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCacheDataSuccess(bean);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any failure while reading or parsing is only logged; the callback receives
                    // no error for the cache path.
                    VelronoLog.w("huaice", "onLoadCacheData: " + e.getMessage());
                }
            }
        });
        cacheProvider.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels and cleans up the last remote task, if one was ever created.
        if (mTask != null) {
            mTask.cancelAndClean();
        }
    }

    /**
     * 获取数据的task
     */
    private class CommonFetchDataTask extends CommonDataProviderTask<T> {

        private AbstractRequestParams mParams;
        private int mType;

        /**
         * type is METHOD_GET or METHOD_POST as passed to loadData.
         */
        CommonFetchDataTask(Context ctx, DataProviderCallback<T> callback,
                int type, AbstractRequestParams params) {
            super(ctx, callback);
            this.mParams = params;
            this.mType = type;
        }

        @Override
        protected T getContent() throws HttpException {
        	// Only a request for that one fixed gateway address records the splash request start,
        	// and it does so before the network call.
        	if (mParams != null && "http://splash-gateway.example/gateway/public/promtRes.htm".equals(mParams.getApi())) {
        		SplashRecorder.recordRequestSplashSelfApiReallyStart();
			}
            T bean;
            // Both branches pass the target class so VelronoApi can build a bean of type T, along
            // with the cache key and the record flag.
            if (mType == METHOD_POST)
                bean = VelronoApi.getInstance(mContext).getDataWithPost(this.mParams,
                        mTargetCls, mCacheKey, mNeedRecordAbtest);
            else
                bean = VelronoApi.getInstance(mContext).getDataWithGet(this.mParams,
                        mTargetCls, mCacheKey, mNeedRecordAbtest);
            if (bean instanceof ICacheable){
                ((ICacheable)bean).setCache(false);
            }
            return bean;
        }
    }

}
