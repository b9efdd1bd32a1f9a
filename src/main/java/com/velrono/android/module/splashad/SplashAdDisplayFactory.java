/*
 * Maps a platform type to its displayer: 1 gives the shared SplashController instance, and 2 gives
 * a new SplashAdGDTDisplayer on each call.
 */
package com.velrono.android.module.splashad;

import com.velrono.android.module.splashad.display.SplashAdGDTDisplayer;
import com.velrono.android.module.splashad.interfaces.ISplashAdDisplayer;

public class SplashAdDisplayFactory {
    public static ISplashAdDisplayer create(int platformType) {
        ISplashAdDisplayer splashAdDisplayer = null;
        // Any other value, including the -1 SplashAdGenerator gives unknown names, returns null.
        switch (platformType) {

            case 1:
                splashAdDisplayer = SplashController.getInstance();
                break;

            case 2:
                splashAdDisplayer = new SplashAdGDTDisplayer();
                break;
        }
        return splashAdDisplayer;
    }
}
