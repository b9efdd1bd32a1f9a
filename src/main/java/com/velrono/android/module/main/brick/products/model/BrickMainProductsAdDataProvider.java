/*
 * Loads an ad area (AdStruct) identified by a pos and an optional magic, either remotely or from a
 * local cache. Each public entry point checks its inputs and builds a GetCommonActivityParam, then
 * passes it to the three-argument loadArea together with a CommonDataProviderPolicy. The policy's
 * start decides whether onLoadRemoteData runs an AreaTask or onLoadCacheData reads the cached
 * JSON. The boolean result only says whether a load was started. The no-argument constructor
 * leaves mPos null, so the stored-field entry points return false until another constructor
 * supplies a pos.
 */
package com.velrono.android.module.main.brick.products.model;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetCommonActivityParam;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

import java.util.Map;

public class BrickMainProductsAdDataProvider extends BaseDataProvider {
    private BaseDataProviderTask<AdStruct> mAreaTask;
    /**
     * Area key used by the stored-field loadArea and refreshArea. An empty value makes both return
     * false without loading anything.
     */
    private String mPos;
    private String mMagic;
    /**
     * Callback for the stored-field entry points; they return false when it is null.
     */
    private DataProviderCallback<AdStruct> mCallback;

    public BrickMainProductsAdDataProvider() {
        super(VelronoApplication.instance);
    }

    public BrickMainProductsAdDataProvider(String pos) {
        super(VelronoApplication.instance);
        mPos = pos;
    }

    public BrickMainProductsAdDataProvider(String pos, String magic) {
        super(VelronoApplication.instance);
        // With a null pos the magic is used as the pos: new BrickMainProductsAdDataProvider(null,
        // "m") loads area "m" with magic "m".
        mPos = pos != null ? pos : magic;
        mMagic = magic;
    }

    public void setCallback(DataProviderCallback<AdStruct> callback) {
        mCallback = callback;
    }

    /**
     * 获取底部广告
     */
    public boolean loadArea(Map<String, String> sceneParams) {
        if (TextUtils.isEmpty(mPos) || mCallback == null) {
            return false;
        }
        // Goes to the private overload, which uses a policy built with the default
        // CommonDataProviderPolicy constructor.
        return loadArea(sceneParams, mPos, mMagic, mCallback);
    }

    public boolean refreshArea(Map<String, String> sceneParams) {
        if (TextUtils.isEmpty(mPos) || mCallback == null) {
            return false;
        }
        // Same as loadArea, but the policy is built with a cache expire time of 1.
        return refreshArea(sceneParams, mPos, mMagic, mCallback);
    }

    /**
     * 获取底部广告（带参数）,apiServer+"/app/v6/activity.htm"
     * @param pos 底部广告pos
     * @param magic 底部广告magic，可为null
     */
    private boolean loadArea(Map<String, String> sceneParams, final String pos, final String magic, final DataProviderCallback<AdStruct> callback) {
        if (TextUtils.isEmpty(pos)) {
            return false;
        }
        GetCommonActivityParam areaParam = new GetCommonActivityParam(VelronoApplication.instance);
        areaParam.setPos(pos);
        areaParam.setMagic(magic);
        areaParam.setApi("http://api.backend.example/app/v6/activity.htm");
        areaParam.setSceneParams(sceneParams);

        return loadArea(areaParam, callback);
    }

    /**
     * 获取底部广告（带参数）,apiServer+"/app/v6/activity.htm"
     * @param pos 底部广告pos
     * @param magic 底部广告magic，可为null
     */
    public boolean loadArea(Map<String, String> sceneParams, final String pos, final String magic, final DataProviderCallback<AdStruct> callback, int cacheExpireTime){
        if (TextUtils.isEmpty(pos)) {
            return false;
        }
        GetCommonActivityParam areaParam = new GetCommonActivityParam(VelronoApplication.instance);
        areaParam.setPos(pos);
        areaParam.setMagic(magic);
        areaParam.setApi("http://api.backend.example/app/v6/activity.htm");
        areaParam.setSceneParams(sceneParams);

        BaseDataProviderPolicy policy = new CommonDataProviderPolicy(cacheExpireTime);
        return loadArea(areaParam, callback, policy);
    }

    /**
     * 获取底部广告, apiServer+"/app/v6/activity.htm"
     * @param pos 底部广告pos
     * @param magic 底部广告magic，可为null
     */
    private boolean refreshArea(Map<String, String> sceneParams, final String pos, final String magic, final DataProviderCallback<AdStruct> callback) {
        if (TextUtils.isEmpty(pos)) {
            return false;
        }
        GetCommonActivityParam areaParam = new GetCommonActivityParam(VelronoApplication.instance);
        areaParam.setPos(pos);
        areaParam.setMagic(magic);
        areaParam.setApi("http://api.backend.example/app/v6/activity.htm");
        areaParam.setSceneParams(sceneParams);

        // The value 1 picks the int overload below, so refreshing differs from loading only in the
        // policy's expire time.
        return loadArea(areaParam, callback, 1);
    }

    private boolean loadArea(final GetCommonActivityParam areaParam, final DataProviderCallback<AdStruct> callback) {
        if (areaParam == null) {
            return false;
        }
        BaseDataProviderPolicy policy = new CommonDataProviderPolicy();
        return loadArea(areaParam, callback, policy);
    }

    public boolean loadArea(final GetCommonActivityParam areaParam, final DataProviderCallback<AdStruct> callback, int cacheExpireTime){
        if (areaParam == null) {
            return false;
        }
        BaseDataProviderPolicy policy = new CommonDataProviderPolicy(cacheExpireTime);
        return loadArea(areaParam, callback, policy);
    }

    /**
     * Every overload ends here; a null param or policy returns false, and otherwise true as soon
     * as the policy has started.
     */
    private boolean loadArea(final GetCommonActivityParam areaParam, final DataProviderCallback<AdStruct> callback, BaseDataProviderPolicy policy){
        if(areaParam!=null&&policy!=null){
            policy.setCallback(new DataProviderPolicyCallback() {

                @Override
                public void onLoadRemoteData() {
                    // mAreaTask is shared across all calls, so a new remote load cancels whatever
                    // ad request is still running.
                    if (mAreaTask != null) {
                        mAreaTask.cancelAndClean();
                    }
                    mAreaTask = new AreaTask(mContext, areaParam, callback);
                    mAreaTask.execute2();
                }

                @Override
                public void onLoadCacheData() {
                    // A missing or unparsable cache gives null, and null is still delivered to
                    // onCacheDataSuccess; removeInvalidAds runs only on a parsed object.
                    final AdStruct result = GsonUtils.fromJson(Utils.loadActivityV5(areaParam.getPos(), areaParam.getMagic()), AdStruct.class);
                    if (result != null) {
                        result.removeInvalidAds();
                    }
                    // Posts the result to mHandler so the callback runs on that handler's thread;
                    // with no handler the cached result is dropped.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCacheDataSuccess(result);
                                }
                            }
                        });
                    }
                }
            });
            policy.start();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the task reference after the base class has been destroyed.
        mAreaTask = null;
    }

    private class AreaTask extends CommonDataProviderTask<AdStruct> {

        public AreaTask(Context context, AbstractRequestParams params, DataProviderCallback<AdStruct> callback) {
            super(context, params, callback);
        }

        @Override
        protected AdStruct getContent() throws HttpException {
            // The cast holds because AreaTask is only created in onLoadRemoteData, with the
            // GetCommonActivityParam built by the callers above.
            GetCommonActivityParam mParams = (GetCommonActivityParam) this.mParams;
            return VelronoApi.getInstance(BrickMainProductsAdDataProvider.this.mContext).getV6Activity(mParams);
        }

    }
}
