package com.velrono.android.module.dataloader.main.manager;

import com.velrono.android.module.dataloader.main.controller.VistaDataLoaderController;

/**
 * The listeners of the vista main page's entries and activities.
 */
public class VistaDataCenterManager {

    private final VistaDataLoaderController mLoader;

    public VistaDataCenterManager(VistaDataLoaderController loader) {
        mLoader = loader;
    }

    /** Drops every listener, when the main page changes to the other version. */
    public void clearAllListeners() {
        mLoader.getVistaEntryDataCenter().clearListeners();
        mLoader.getVistaActivityDataCenter().clearListeners();
    }
}
