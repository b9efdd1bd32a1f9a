package com.velrono.android.module.splashad.interfaces;

import android.app.Activity;

/**
 * One source of splash ads (the app's own, an ad network's). display shows its splash on the
 * activity within the load timeout and reports the outcome; stop drops whatever is pending.
 */
public interface ISplashAdDisplayer {

    void display(Activity activity, int sceneType, int timeout, SplashAdDisPlayStateListener listener,
                 SplashAdDisPlayCallback callback);

    void stop();

    /** Whether it has a splash to show now. */
    boolean hasSplash();

    interface SplashAdDisPlayStateListener {
        void onDisplaySuccess();

        void onDisplayError(int errorCode, String errMsg);

        /** The displayer opened a page of its own to show the splash. */
        void onPageOpened(Activity activity);
    }

    interface SplashAdDisPlayCallback {
        /** Whether the displayer may still open a page. */
        boolean canOpenPage();
    }
}
