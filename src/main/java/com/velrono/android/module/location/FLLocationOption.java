package com.velrono.android.module.location;

/**
 * How to locate: interval in ms, mode (1 battery saving, 2 high accuracy, 4 device sensors),
 * whether to resolve the address and whether to locate only once. Setters chain.
 */
public class FLLocationOption {

    private long interval = 2000L;
    private int locationMode = 1;
    private boolean needAddress = true;
    private boolean needOnceLocation;

    public long getInterval() {
        return interval;
    }

    public FLLocationOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public FLLocationOption setLocationMode(int locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public FLLocationOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedOnceLocation() {
        return needOnceLocation;
    }

    public FLLocationOption setNeedOnceLocation(boolean needOnceLocation) {
        this.needOnceLocation = needOnceLocation;
        return this;
    }
}
