package com.velrono.android.basicarc.engine.sdk;

import android.app.Application;

import com.velrono.android.basicarc.engine.sdk.interfaces.TimeProvider;
import com.velrono.android.basicarc.util.VelronoUtils;

/**
 * Starts the layout engine once per process: reads the screen and gives the engine the app's
 * server-aligned clock.
 */
public class SDKEngine {

    private static volatile boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    public static synchronized void init(Application application) {
        if (sInit || application == null) {
            return;
        }
        SDKEnviornment.updateScreenWidth(application);
        SDKManager.getInstance().setTimeProvider(new TimeProvider() {
            @Override
            public long getCurrentTime() {
                return VelronoUtils.getCurrentTimeMillis();
            }
        });
        sInit = true;
    }
}
