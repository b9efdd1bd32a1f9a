package com.velrono.android.module.dataloader.main.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetChannelsParam;
import com.velrono.android.basicarc.network.requestParam.GetCommonActivityParam;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.streamparser.EntryGroupStreamParser;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.datacenter.BaseDataCenter;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.model.BaseDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.model.DataProviderPolicyCallback;

/**
 * Loads the data of the vista main page: its entry groups (header, quick entries, tab bar) and
 * its activity ads, each from the cache first and then from the server.
 */
public class VistaDataLoaderController {

    static final String ENTRY_CACHE_NAME = "EntryGroup4.8";
    static final String ACTIVITY_POS = "appindex";

    private final BaseDataCenter<EntryGroup> mEntryDataCenter = new BaseDataCenter<EntryGroup>() {
        @Override
        protected void onNewData(EntryGroup data, boolean isFromCache) {
            super.onNewData(data, isFromCache);
            if (data != null && !isFromCache) {
                mEntryLoaded = true;
            }
        }
    };
    private final BaseDataCenter<AdStruct> mActivityDataCenter = new BaseDataCenter<AdStruct>() {
        @Override
        protected void onNewData(AdStruct data, boolean isFromCache) {
            super.onNewData(data, isFromCache);
            if (data != null && !isFromCache) {
                mActivityLoaded = true;
            }
        }
    };
    private volatile boolean mEntryLoaded;
    private volatile boolean mActivityLoaded;
    private Loader mLoader;

    public void fetchEntryData(int source, boolean isFromRemote, DataStateChangedListener<EntryGroup> listener) {
        getLoader().load(isFromRemote, new Fetch<EntryGroup>() {
            @Override
            public EntryGroup fromCache() throws Exception {
                String json = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, ENTRY_CACHE_NAME);
                return TextUtils.isEmpty(json) ? null : new EntryGroupStreamParser().parseEntryGroup(json);
            }

            @Override
            public EntryGroup fromRemote(Context context) throws HttpException {
                return VelronoApi.getInstance(context).getEntryGroup(new GetChannelsParam(context));
            }
        }, mEntryDataCenter.newFetchCallback(listener));
    }

    public void fetchVistaActivityData(int source, boolean isFromRemote, DataStateChangedListener<AdStruct> listener) {
        getLoader().load(isFromRemote, new Fetch<AdStruct>() {
            @Override
            public AdStruct fromCache() {
                String json = Utils.loadActivityV5(ACTIVITY_POS, null);
                return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, AdStruct.class);
            }

            @Override
            public AdStruct fromRemote(Context context) throws HttpException {
                GetCommonActivityParam param = new GetCommonActivityParam(context);
                param.setPos(ACTIVITY_POS);
                return VelronoApi.getInstance(context).getV5Activity(param);
            }
        }, mActivityDataCenter.newFetchCallback(listener));
    }

    /** True once both the entries and the activities have come from the server. */
    public boolean firstLoadDataSuccess() {
        return mEntryLoaded && mActivityLoaded;
    }

    public BaseDataCenter<EntryGroup> getVistaEntryDataCenter() {
        return mEntryDataCenter;
    }

    public BaseDataCenter<AdStruct> getVistaActivityDataCenter() {
        return mActivityDataCenter;
    }

    private Loader getLoader() {
        if (mLoader == null) {
            mLoader = new Loader(VelronoApplication.instance);
        }
        return mLoader;
    }

    private interface Fetch<T> {
        T fromCache() throws Exception;

        T fromRemote(Context context) throws HttpException;
    }

    private static class Loader extends BaseDataProvider {

        Loader(Context context) {
            super(context);
        }

        <T> void load(boolean isFromRemote, final Fetch<T> fetch, final DataProviderCallback<T> callback) {
            int policy = isFromRemote ? BaseDataProviderPolicy.ONLY_REMOTE_ASYNC
                    : BaseDataProviderPolicy.LOCAL_AND_REMOTE_ASYNC_WITH_ORDER;
            CommonDataProviderPolicy dataPolicy = new CommonDataProviderPolicy(policy);
            dataPolicy.setCallback(new DataProviderPolicyCallback() {
                @Override
                public void onLoadCacheData() {
                    final T data;
                    try {
                        data = fetch.fromCache();
                    } catch (Exception e) {
                        return;
                    }
                    if (data != null && mHandler != null) {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCacheDataSuccess(data);
                            }
                        });
                    }
                }

                @Override
                public void onLoadRemoteData() {
                    new CommonDataProviderTask<T>(mContext, callback) {
                        @Override
                        protected T getContent() throws HttpException {
                            return fetch.fromRemote(ctx);
                        }
                    }.execute2();
                }
            });
            dataPolicy.start();
        }
    }
}
