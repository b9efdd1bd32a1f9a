package com.velrono.android.module.mainsearch;

import android.os.Bundle;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;

/**
 * A page of the search scene: while any is open the search scene is active (its scene
 * parameters are sent with the search requests).
 */
public class BaseMainSearchActivity extends BaseSherlockActivity {

    /** True until the page's first onResume has run. */
    protected boolean isFirstTimeResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainSearchModuleManager.getInstance().onRegister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isFirstTimeResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainSearchModuleManager.getInstance().onUnregister(this);
    }
}
