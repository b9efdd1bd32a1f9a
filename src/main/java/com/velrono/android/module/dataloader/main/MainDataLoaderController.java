/*
 * Single entry point the main screen uses to load and read two kinds of content: vista data
 * (entries and activities) and brick layout data. The constructor builds one loader controller per
 * kind and wraps them in data-center managers, including a global manager that receives both
 * loaders. Fetch methods delegate to the loaders, and getters read the loaders' data centers.
 * setCurrentMainVersion clears one kind's listeners whenever the main version changes.
 */
package com.velrono.android.module.dataloader.main;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.controller.BrickDataLoaderController;
import com.velrono.android.module.dataloader.main.controller.VistaDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.dataloader.main.manager.BrickDataCenterManager;
import com.velrono.android.module.dataloader.main.manager.GlobalDataCenterManager;
import com.velrono.android.module.dataloader.main.manager.VistaDataCenterManager;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;

public class MainDataLoaderController {

    private static MainDataLoaderController mInstance = new MainDataLoaderController();
    private BrickDataLoaderController mBrickDataLoaderController;
    private BrickDataCenterManager mBrickDataCenterManager;
    private VistaDataLoaderController mVistaDataLoaderController;
    private VistaDataCenterManager mVistaDataCenterManager;
    private GlobalDataCenterManager mGlobalDataCenterManager;
    private int mLastVersion = -1;

    private MainDataLoaderController() {
        // Both loaders must exist before the managers are built, since each manager receives them
        // as constructor arguments.
        mBrickDataLoaderController = new BrickDataLoaderController();
        mVistaDataLoaderController = new VistaDataLoaderController();
        mGlobalDataCenterManager = new GlobalDataCenterManager(mBrickDataLoaderController, mVistaDataLoaderController);
        mBrickDataCenterManager = new BrickDataCenterManager(mBrickDataLoaderController);
        mVistaDataCenterManager = new VistaDataCenterManager(mVistaDataLoaderController);
    }

    public static MainDataLoaderController getInstance() {
        return mInstance;
    }

    /**
     * 获取vista icon数据
     */
    public void fetchVistaEntryData(int source, boolean isFromRemote) {
        // The overloads without a listener pass null, leaving the result to be read later through
        // the getters.
        fetchVistaEntryData(source, isFromRemote, null);
    }

    public void fetchVistaEntryData(int source, boolean isFromRemote, DataStateChangedListener<EntryGroup> listener) {
        mVistaDataLoaderController.fetchEntryData(source, isFromRemote, listener);
    }

    /**
     * 获取vista活动数据
     */
    public void fetchVistaActivityData(int source, boolean isFromRemote) {
        fetchVistaActivityData(source, isFromRemote, null);
    }

    public void fetchVistaActivityData(int source, boolean isFromRemote, DataStateChangedListener<AdStruct> listener) {
        mVistaDataLoaderController.fetchVistaActivityData(source, isFromRemote, listener);
    }

    /**
     * 获取砖块布局的频道数据
     */
    public void fetchBrickLayoutData(int source, boolean isFromRemote) {
        fetchBrickLayoutData(source, isFromRemote, null);
    }

    public void fetchBrickLayoutData(int source, boolean isFromRemote, DataStateChangedListener<BrickLayoutBean> listener) {
        // source 16 is skipped when layout data is already present
        if (16 == source && mBrickDataLoaderController.getBrickMainLayoutDataCenter().getData() != null) {
            return;
        }
        // Any other source, or source 16 before layout data exists, always reaches the loader.
        mBrickDataLoaderController.fetchBrickLayoutData(source, isFromRemote, listener);
    }

    /**
     * 砖块数据是否首次获取完
     */
    public boolean isBrickDataLoadingCompleted() {
        return mBrickDataLoaderController.firstLoadDataSuccess();
    }

    /**
     * vista数据是否获取完成
     */
    public boolean isVistaDataLoadingCompleted() {
        return mVistaDataLoaderController.firstLoadDataSuccess();
    }

    public EntryGroup getVistaEntryGroup(){
        // A missing group becomes a new empty EntryGroup, so callers always get a non-null value;
        // getVistaActivityData and getBrickLayoutData return the data center's value as is,
        // possibly null.
        EntryGroup entryGroup = mVistaDataLoaderController.getVistaEntryDataCenter().getData();
        return null == entryGroup ? new EntryGroup():entryGroup;
    }

    public AdStruct getVistaActivityData(){
        return mVistaDataLoaderController.getVistaActivityDataCenter().getData();
    }

    public BrickLayoutBean getBrickLayoutData(){
        return mBrickDataLoaderController.getBrickMainLayoutDataCenter().getData();
    }

    /**
     * mainFragment需要设置当前的版本号，版本变化会触发clearAllListeners
     */
    public void setCurrentMainVersion(int currentMainVersion){
        // Repeating the same version does nothing; mLastVersion starts at -1, so the first call
        // with any other value always proceeds.
        if(currentMainVersion==mLastVersion){
            return;
        }

        mLastVersion = currentMainVersion;

        // Example: moving to 1 clears vista listeners, while moving to 2 (or any value other than
        // 1) clears brick listeners; the global manager is told the new version either way.
        if(currentMainVersion == 1){
            if(mVistaDataCenterManager!=null) mVistaDataCenterManager.clearAllListeners();
        } else {
            if(mBrickDataCenterManager!=null) mBrickDataCenterManager.clearAllListeners();
        }
        mGlobalDataCenterManager.setVersion(currentMainVersion);
    }

    public BrickDataCenterManager getBrickDataCenterManager() {
        return mBrickDataCenterManager;
    }

    public VistaDataCenterManager getVistaDataCenterManager() {
        return mVistaDataCenterManager;
    }

    /**
     * Always non-null, since the global manager is created in the constructor and never
     * reassigned.
     */
    @NonNull
    public GlobalDataCenterManager getGlobalDataCenterManager() {
        return mGlobalDataCenterManager;
    }
}
