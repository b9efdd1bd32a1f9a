package com.velrono.android.module.webview.interfaces;

/**
 * A browser page with a discount bottom bar the page can size or hide.
 */
public interface IDiscountBottomUi {

    void setBottomBarHeight(int height);

    void hideBottomBar();
}
