/*
 * Loads search categories and the search banner list. Each load gets its own
 * CommonDataProviderPolicy, which calls back for cached data and for remote data. Remote loads run
 * as AsyncTask subclasses whose getContent fetches through the API singleton. Cache loads read a
 * JSON string from the preferences helper and hand the parsed bean to the caller's callback. Each
 * load method replaces its policy field with a new instance and then starts it. The task fields
 * persist across calls, so a remote request is dropped while an earlier task of the same kind is
 * still running.
 */
package com.velrono.android.basicarc.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.SFSearchCats;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetBannerParam;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.BaseDataProviderTask;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

public class SFSearchCatDataProvider extends BaseDataProvider {

    /**
     * Replaced by a new policy on every load call; the previous instance is simply dropped from
     * this field.
     */
    private BaseDataProviderPolicy mCatsPolicy;
    private BaseDataProviderPolicy mBannerPolicy;

    /**
     * Kept between calls so onLoadRemoteData can see whether a fetch of the same kind is still
     * running.
     */
    private BaseDataProviderTask<SFSearchCats> mCatsTask;
    private BaseDataProviderTask<BannerList> mBannerTask;

    public SFSearchCatDataProvider(Context context) {
        super(context);
    }

    /**
     * 获取搜索分类
     */
    public boolean loadSFSearchCats(final DataProviderCallback<SFSearchCats> callback) {
        mCatsPolicy = new CommonDataProviderPolicy();

        mCatsPolicy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                // A RUNNING task means a fetch is in flight, so a second request for the same data
                // is not issued. A finished or pending task is replaced by a new one.
                if (mCatsTask != null && mCatsTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                mCatsTask = new SFSearchCatTask(mContext, callback);
                mCatsTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                // The cache is stored as a JSON string. A null or empty value means nothing is
                // cached, and in that case the callback hears nothing from the cache path.
                String cache = VelronoPerference.getString(mContext, "key_api_data_sf_search_cats", null);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        final SFSearchCats cats = new SFSearchCats(cache);
                        // The callback is posted to mHandler rather than called directly, so it
                        // runs on that handler's thread. Without a handler the parsed result is
                        // discarded.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCacheDataSuccess(cats);
                                    }
                                }
                            });
                        }
                    } catch (HttpException e) {
                        // A cached string that fails to parse is only logged, and no cache
                        // callback is made.
                        e.printStackTrace();
                    }
                }
            }
        });
        mCatsPolicy.start();

        return true;
    }

    /**
     * 获取SF搜索的Banner数据
     */
    public boolean loadSFSearchBanner(final GetBannerParam param, final DataProviderCallback<BannerList> callback) {
        // Without a param there is no position for the cache key or the request, so the call
        // reports false and nothing starts.
        if (param == null) {
            return false;
        }

        // Built with the argument 2, unlike the category policy, which uses the no-arg
        // constructor.
        mBannerPolicy = new CommonDataProviderPolicy(2);

        mBannerPolicy.setCallback(new DataProviderPolicyCallback() {
            @Override
            public void onLoadRemoteData() {
                if (mBannerTask != null && mBannerTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                mBannerTask = new SFSearchBannerTask(mContext, param, callback);
                mBannerTask.execute2();
            }

            @Override
            public void onLoadCacheData() {
                // The banner cache key is "banner" followed by the position; for example, pos 3
                // reads key banner3, so each position has its own cache entry.
                String cache = VelronoPerference.getString(mContext, "banner" + param.getPos(), null);
                BannerList banner = null;
                // Unlike the category path, the callback runs here directly, not through mHandler.
                // It is invoked even when parsing fails, and then receives null.
                try {
                    banner = new BannerList(cache);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCacheDataSuccess(banner);
                }
            }
        });
        mBannerPolicy.start();

        return true;
    }

    private class SFSearchCatTask extends CommonDataProviderTask<SFSearchCats> {

        public SFSearchCatTask(Context context, DataProviderCallback<SFSearchCats> callback) {
            super(context, callback);
        }

        @Override
        protected SFSearchCats getContent() throws HttpException {
            return VelronoApi.getInstance(mContext).getSFSearchCats();
        }
    }

    private class SFSearchBannerTask extends CommonDataProviderTask<BannerList> {

        public SFSearchBannerTask(Context context, AbstractRequestParams param, DataProviderCallback<BannerList> callback) {
            super(context, param, callback);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            // The constructor hands its param to the base class, and loadSFSearchBanner only ever
            // passes a GetBannerParam, so this cast matches what was supplied.
            GetBannerParam param = (GetBannerParam) mParams;
            return VelronoApi.getInstance(mContext).getBanners(param);
        }
    }
}
