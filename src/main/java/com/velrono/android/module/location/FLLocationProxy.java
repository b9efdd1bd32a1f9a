package com.velrono.android.module.location;

/**
 * Hands out the location implementation in use (the map SDK's). A destroyed one cannot be
 * restarted, so each call gives a new instance.
 */
public final class FLLocationProxy {

    private FLLocationProxy() {
    }

    public static FLLocationContract getInstance() {
        return new FLAMapImpl();
    }
}
