package com.velrono.android.module.dataloader.main.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.datacenter.BaseDataCenter;
import com.velrono.android.module.dataloader.main.datacenter.MixedActivityDataCenter;
import com.velrono.android.module.dataloader.main.datacenter.MixedDataCenter;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.dataloader.main.provider.MainLayoutProvider;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.main.brick.model.params.MainLayoutParams;
import com.velrono.android.module.main.brick.products.model.BrickMainProductsAdDataProvider;
import com.velrono.android.module.main.brick.products.model.BrickMainProductsDataProvider;
import com.velrono.android.module.model.BaseDataProviderPolicy;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.scenemodule.SceneModuleDictionary;

import java.util.List;

/**
 * Loads the brick main page layout, and with a fresh layout preloads the first product page and
 * the ads of the category that opens first, so that page shows without waiting.
 */
public class BrickDataLoaderController {

    private final BaseDataCenter<BrickLayoutBean> mLayoutDataCenter = new BaseDataCenter<BrickLayoutBean>() {
        @Override
        protected void onNewData(BrickLayoutBean data, boolean isFromCache) {
            super.onNewData(data, isFromCache);
            if (data != null && !isFromCache) {
                mFirstLoadSuccess = true;
                preloadFirstCategory(data);
            }
        }
    };
    private final MixedDataCenter mMixedDataCenter = new MixedDataCenter();
    private final MixedActivityDataCenter mMixedActivityDataCenter = new MixedActivityDataCenter();
    private MainLayoutProvider mLayoutProvider;
    private volatile boolean mFirstLoadSuccess;

    /**
     * @param source       what asks for the layout
     * @param isFromRemote true to ask the server only; false to give the cached layout first
     */
    public void fetchBrickLayoutData(int source, boolean isFromRemote, DataStateChangedListener<BrickLayoutBean> listener) {
        if (mLayoutProvider == null) {
            mLayoutProvider = new MainLayoutProvider(VelronoApplication.instance);
        }
        MainLayoutParams params = new MainLayoutParams(VelronoApplication.instance, source);
        params.appendSceneParams(SceneModuleDictionary.SCENE_TYPE_MAIN);
        int policy = isFromRemote ? BaseDataProviderPolicy.ONLY_REMOTE_ASYNC
                : BaseDataProviderPolicy.LOCAL_AND_REMOTE_ASYNC_WITH_ORDER;
        mLayoutProvider.loadData(policy, params, mLayoutDataCenter.newFetchCallback(listener));
    }

    /** True once a layout has come from the server. */
    public boolean firstLoadDataSuccess() {
        return mFirstLoadSuccess;
    }

    public BaseDataCenter<BrickLayoutBean> getBrickMainLayoutDataCenter() {
        return mLayoutDataCenter;
    }

    public MixedDataCenter getMixedDataCenter() {
        return mMixedDataCenter;
    }

    public MixedActivityDataCenter getMixedActivityDataCenter() {
        return mMixedActivityDataCenter;
    }

    private void preloadFirstCategory(BrickLayoutBean layout) {
        final String magic = getFirstMagic(layout);
        if (TextUtils.isEmpty(magic)) {
            return;
        }
        new BrickMainProductsDataProvider(VelronoApplication.instance, magic, null).loadData(null,
                BrickMainProductsDataProvider.ONLY_REMOTE, new PreloadCallback<MixedData>() {
                    @Override
                    public void onRemoteDataSuccess(MixedData data) {
                        mMixedDataCenter.setData(magic, data);
                    }
                });
        BrickMainProductsAdDataProvider adProvider = new BrickMainProductsAdDataProvider("mapp", magic);
        adProvider.setCallback(new PreloadCallback<AdStruct>() {
            @Override
            public void onRemoteDataSuccess(AdStruct data) {
                mMixedActivityDataCenter.setData(magic, data);
            }
        });
        adProvider.loadArea(null);
    }

    /** The magic of the category that opens first: the forced one, else the selected, else the first. */
    private static String getFirstMagic(BrickLayoutBean layout) {
        List<CatsItemBean> cats = layout.getCats() == null ? null : layout.getCats().getList();
        if (cats == null || cats.isEmpty()) {
            return null;
        }
        CatsItemBean forced = null;
        CatsItemBean selected = null;
        for (CatsItemBean item : cats) {
            if (item != null && forced == null && item.getForceSelected() == 1) {
                forced = item;
            }
            if (item != null && selected == null && item.getSelected() == 1) {
                selected = item;
            }
        }
        CatsItemBean first = forced != null ? forced : selected != null ? selected : cats.get(0);
        if (first == null || first.getAction() == null || first.getAction().getLink() == null) {
            return null;
        }
        try {
            return Uri.parse(first.getAction().getLink()).getQueryParameter("magic");
        } catch (Exception e) {
            return null;
        }
    }

    private abstract static class PreloadCallback<T> implements DataProviderCallback<T> {
        @Override
        public void onFeatchDataBegin() {
        }

        @Override
        public void onFeatchDataError(int errorCode, String errorMsg) {
        }

        @Override
        public void onFeatchDataFinished() {
        }

        @Override
        public void onCacheDataSuccess(T data) {
        }
    }
}
