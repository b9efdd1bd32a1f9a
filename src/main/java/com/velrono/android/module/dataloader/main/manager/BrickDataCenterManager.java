package com.velrono.android.module.dataloader.main.manager;

import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.controller.BrickDataLoaderController;
import com.velrono.android.module.dataloader.main.datacenter.MixedActivityDataCenter;
import com.velrono.android.module.dataloader.main.datacenter.MixedDataCenter;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;

/**
 * Where the brick main page's parts listen to its layout and take its preloaded data.
 */
public class BrickDataCenterManager {

    private final BrickDataLoaderController mLoader;

    public BrickDataCenterManager(BrickDataLoaderController loader) {
        mLoader = loader;
    }

    public void addLayoutDataChangeListener(DataStateChangedListener<BrickLayoutBean> listener) {
        mLoader.getBrickMainLayoutDataCenter().addListener(listener);
    }

    public void removeLayoutDataChangeListener(DataStateChangedListener<BrickLayoutBean> listener) {
        mLoader.getBrickMainLayoutDataCenter().removeListener(listener);
    }

    public void removeMixedDataChangeListener(DataStateChangedListener<MixedData> listener) {
        mLoader.getMixedDataCenter().removeListener(listener);
    }

    public void removeMixedActivityListener(DataStateChangedListener<AdStruct> listener) {
        mLoader.getMixedActivityDataCenter().removeListener(listener);
    }

    public MixedDataCenter getMixedDataCenter() {
        return mLoader.getMixedDataCenter();
    }

    public MixedActivityDataCenter getMixedActivityDataCenter() {
        return mLoader.getMixedActivityDataCenter();
    }

    /** Drops every listener, when the main page changes to the other version. */
    public void clearAllListeners() {
        mLoader.getBrickMainLayoutDataCenter().clearListeners();
        mLoader.getMixedDataCenter().clearListeners();
        mLoader.getMixedActivityDataCenter().clearListeners();
    }
}
