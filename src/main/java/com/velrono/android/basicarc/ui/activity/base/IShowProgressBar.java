package com.velrono.android.basicarc.ui.activity.base;

/**
 * A screen that can show and hide a blocking progress indicator.
 */
public interface IShowProgressBar {
    void showProgressBar();

    void showProgressBar(int messageResId);

    void hideProgressBar();
}
