package com.velrono.android.module.router;

import android.support.v4.app.Fragment;

import com.velrono.android.base.router.RouteParam;

import java.util.Map;

/**
 * Route input of the app's own links: the fragment that asked (to get results back) and extras
 * such as the original, unmapped url.
 */
public class IfanliRouteParam extends RouteParam {

    private Fragment mFragment;
    private Map<String, Object> mExtras;

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    public void setExtras(Map<String, Object> extras) {
        mExtras = extras;
    }
}
