package com.velrono.android.basicarc.engine.sdk;

import com.velrono.android.basicarc.engine.sdk.interfaces.TimeProvider;

/**
 * Holds what the host app gives the layout engine at start: its clock.
 */
public class SDKManager {

    private static final SDKManager INSTANCE = new SDKManager();

    private volatile TimeProvider mTimeProvider;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    /** The app's clock, or null before the engine is started. */
    public TimeProvider getTimeProvider() {
        return mTimeProvider;
    }

    void setTimeProvider(TimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }
}
