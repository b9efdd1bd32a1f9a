package com.velrono.android.module.main.presenter;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;

/**
 * The main tabs presenter of the vista version: its page data are the activity ads (its entries
 * come with the tab bar's entry group), and the main page layout for the second floor it carries.
 */
public class VistaMainActivityPresenter extends BaseMainActivityPresenter {

    public VistaMainActivityPresenter(BaseSherlockActivity activity, MainActivityContract.View view, boolean isRestored) {
        super(activity, view, isRestored);
    }

    @Override
    protected void loadPageData(int source, boolean isFromRemote) {
        MainDataLoaderController.getInstance().fetchVistaActivityData(source, isFromRemote);
        MainDataLoaderController.getInstance().fetchBrickLayoutData(source, isFromRemote);
    }
}
