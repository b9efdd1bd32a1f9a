package com.velrono.android.basicarc.engine.sdk.interfaces;

/**
 * The clock the layout engine counts down by (the app's server time).
 */
public interface TimeProvider {

    long getCurrentTime();
}
