package com.velrono.android.module.dataloader.main.manager;

import com.velrono.android.basicarc.model.bean.SplashesBean;
import com.velrono.android.module.dataloader.main.controller.BrickDataLoaderController;
import com.velrono.android.module.dataloader.main.controller.VistaDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data of the app as a whole that comes with the main page data: the splashes carried by the
 * brick layout. Only the brick version's layout carries them, so they are passed on while the
 * brick version (1) is the current one.
 */
public class GlobalDataCenterManager {

    private final CopyOnWriteArrayList<DataStateChangedListener<SplashesBean>> mSplashesListeners = new CopyOnWriteArrayList<>();
    private volatile int mVersion = -1;

    public GlobalDataCenterManager(BrickDataLoaderController brickLoader, VistaDataLoaderController vistaLoader) {
        brickLoader.getBrickMainLayoutDataCenter().addListener(new DataStateChangedListener<BrickLayoutBean>() {
            @Override
            public void onDataFetchStart() {
                if (isBrick()) {
                    for (DataStateChangedListener<SplashesBean> l : mSplashesListeners) {
                        l.onDataFetchStart();
                    }
                }
            }

            @Override
            public void onDataChanged(BrickLayoutBean data, boolean isFromCache) {
                if (isBrick()) {
                    SplashesBean splashes = data == null ? null : data.getSplashes();
                    for (DataStateChangedListener<SplashesBean> l : mSplashesListeners) {
                        l.onDataChanged(splashes, isFromCache);
                    }
                }
            }

            @Override
            public void onDataFetchFail(int errorCode, String msg) {
                if (isBrick()) {
                    for (DataStateChangedListener<SplashesBean> l : mSplashesListeners) {
                        l.onDataFetchFail(errorCode, msg);
                    }
                }
            }

            @Override
            public void onDataFetchSuccess() {
                if (isBrick()) {
                    for (DataStateChangedListener<SplashesBean> l : mSplashesListeners) {
                        l.onDataFetchSuccess();
                    }
                }
            }

            @Override
            public void onDataFetchFinish() {
                if (isBrick()) {
                    for (DataStateChangedListener<SplashesBean> l : mSplashesListeners) {
                        l.onDataFetchFinish();
                    }
                }
            }
        });
    }

    /** Before any version is set the splashes are passed on, as the brick version is the default. */
    private boolean isBrick() {
        return mVersion != 0;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void addSplashesDataChangeListener(DataStateChangedListener<SplashesBean> listener) {
        if (listener != null) {
            mSplashesListeners.addIfAbsent(listener);
        }
    }
}
