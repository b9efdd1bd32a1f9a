package com.velrono.android.module.main.presenter;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;

/**
 * The main tabs presenter of the brick version: its page data is the brick layout.
 */
public class BrickMainActivityPresenter extends BaseMainActivityPresenter {

    public BrickMainActivityPresenter(BaseSherlockActivity activity, MainActivityContract.View view, boolean isRestored) {
        super(activity, view, isRestored);
    }

    @Override
    protected void loadPageData(int source, boolean isFromRemote) {
        MainDataLoaderController.getInstance().fetchBrickLayoutData(source, isFromRemote);
    }
}
