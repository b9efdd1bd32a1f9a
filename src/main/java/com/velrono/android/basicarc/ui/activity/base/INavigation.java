package com.velrono.android.basicarc.ui.activity.base;

/**
 * An activity that handles the title bar back button itself.
 */
public interface INavigation {
    void onBackBtnClick();
}
