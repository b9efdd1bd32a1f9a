package com.velrono.android.module.main.presenter;

import android.os.Bundle;

import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DefaultDataStateChangedListener;

import java.util.Map;

/**
 * What both main page versions' presenters do: the tab bar comes from the entry group "tabbar"
 * list (cache first, then the server), and the page's own data is loaded at start, on return to
 * the foreground, on new scene parameters and on an abtest change.
 */
public abstract class BaseMainActivityPresenter implements MainActivityContract.Presenter {

    public static final int SOURCE_CREATE = 1;
    public static final int SOURCE_FOREGROUND = 2;
    public static final int SOURCE_SCENE = 4;
    public static final int SOURCE_ABTEST = 8;
    static final String KEY_TAB_BAR = "tabbar";

    protected final BaseSherlockActivity mActivity;
    protected final MainActivityContract.View mView;
    protected final boolean mIsRestored;
    private boolean mTabbarInited;
    private Bundle mSavedInstanceState;

    private final DefaultDataStateChangedListener<EntryGroup> mTabbarListener = new DefaultDataStateChangedListener<EntryGroup>() {
        @Override
        public void onDataChanged(EntryGroup data, boolean isFromCache) {
            Map<String, EntryList> map = data == null ? null : data.getEntryListMap();
            EntryList tabs = map == null ? null : map.get(KEY_TAB_BAR);
            if (tabs == null || mActivity.isFinishing()) {
                return;
            }
            if (!mTabbarInited) {
                mTabbarInited = true;
                mView.initTabbars(mSavedInstanceState, tabs);
                mSavedInstanceState = null;
            } else {
                mView.updateTabbar(tabs);
            }
        }

        @Override
        public void onDataFetchFinish() {
            if (mTabbarInited && !mActivity.isFinishing()) {
                mView.requestTabbarEnd();
            }
        }
    };

    protected BaseMainActivityPresenter(BaseSherlockActivity activity, MainActivityContract.View view, boolean isRestored) {
        mActivity = activity;
        mView = view;
        mIsRestored = isRestored;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        MainDataLoaderController.getInstance().fetchVistaEntryData(SOURCE_CREATE, false, mTabbarListener);
        // A recreated screen has shown cached data before, so only the server is asked then.
        loadPageData(SOURCE_CREATE, mIsRestored);
    }

    @Override
    public void updateData(boolean fromSceneChange) {
        int source = fromSceneChange ? SOURCE_SCENE : SOURCE_FOREGROUND;
        MainDataLoaderController.getInstance().fetchVistaEntryData(source, true, mTabbarListener);
        loadPageData(source, true);
    }

    @Override
    public void abtestChanged() {
        loadPageData(SOURCE_ABTEST, true);
    }

    /** Loads the data of this version's page. */
    protected abstract void loadPageData(int source, boolean isFromRemote);
}
