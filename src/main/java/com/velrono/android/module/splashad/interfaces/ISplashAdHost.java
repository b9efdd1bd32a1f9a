/*
 * Callbacks a splash-ad display uses to report display, click, freeze state and navigation to its
 * host, and to get view parameters for SplashAdGDTDisplayer.
 */
package com.velrono.android.module.splashad.interfaces;

import com.velrono.android.module.splashad.display.SplashAdGDTDisplayer;

public interface ISplashAdHost {

    void onSplashAdDisplayed(int adFrom);

    void onSplashAdClicked();

    void frozen();

    void unFrozen();

    void noSplashDisplay();

    void goNextPage();

    SplashAdGDTDisplayer.ViewParam getGDTViewParam();
}
