package com.velrono.android.basicarc.engine.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen the layout engine scales templates to: width in pixels and density, read from the
 * context's display.
 */
public class SDKEnviornment {

    private static volatile int sScreenWidth;
    private static volatile float sScreenDensity = 1f;

    /** Reads the current screen width (it changes on rotation or in multi-window) and density. */
    public static void updateScreenWidth(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenDensity = dm.density;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }
}
