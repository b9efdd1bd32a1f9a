package com.velrono.android.basicarc.engine.sdk;

import android.content.Context;
import android.content.res.Resources;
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

    /** The screen width in pixels; the system display's until a context has been read. */
    public static int getScreenWidth() {
        if (sScreenWidth <= 0) {
            readSystemDisplay();
        }
        return sScreenWidth;
    }

    public static float getScreenDensity() {
        if (sScreenWidth <= 0) {
            readSystemDisplay();
        }
        return sScreenDensity;
    }

    private static void readSystemDisplay() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenDensity = dm.density;
    }
}
