package com.velrono.android.module.main.presenter;

import android.os.Bundle;

import com.velrono.android.basicarc.interfaces.IGetTabInfo;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.TabEntry;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;

/**
 * The main tabs screen and the presenter that loads its data.
 */
public interface MainActivityContract {

    interface View extends IGetTabInfo {
        /** The first tab bar data (from the cache or the server); savedInstanceState on recreation. */
        void initTabbars(Bundle savedInstanceState, EntryList tabBars);

        /** A tab bar request has ended, whatever its result. */
        void requestTabbarEnd();

        /** Newer tab bar data. */
        void updateTabbar(EntryList commonEntryList);

        BaseSherlockActivity getContext();

        /** True when the tab is not the one shown now. */
        boolean isChangeTab(TabEntry tabEntry);

        /** The page name of the tab that shows the given view, or "". */
        String getSchemeName(android.view.View view);
    }

    interface Presenter {
        void onCreate(Bundle savedInstanceState);

        /** Loads the data again; fromSceneChange when the app was opened again with new scene parameters. */
        void updateData(boolean fromSceneChange);

        void abtestChanged();
    }
}
