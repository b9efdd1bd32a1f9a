package com.velrono.android.module.location;

/**
 * Hears each location result, failed ones included (see its result code).
 */
public interface FLLocationCallback {

    void onLocationChanged(FLLocation location);
}
