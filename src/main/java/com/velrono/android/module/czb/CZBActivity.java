package com.velrono.android.module.czb;

import android.support.v4.app.Fragment;

import com.velrono.android.module.webview.ui.activity.BrowserThridActivity;

/**
 * The fuel-station page: the third-party browser showing the station page in a CZBFragment.
 */
public class CZBActivity extends BrowserThridActivity {

    @Override
    protected Fragment onCreatePane() {
        mWebviewFragment = new CZBFragment();
        mWebviewFragment.setIFragmentListener(this);
        return mWebviewFragment;
    }
}
