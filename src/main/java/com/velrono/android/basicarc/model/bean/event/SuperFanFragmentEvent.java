package com.velrono.android.basicarc.model.bean.event;

/**
 * An event for the brand sale list fragment that posted it (posterHashCode): float view and
 * scroll changes, or data (type 245) kept in EventDataCenter under key.
 */
public class SuperFanFragmentEvent extends BaseEvent {

    public int posterHashCode;
    public int key;
    public boolean floatVisible;
    public boolean isFilter;
    public boolean shadeViewVisible;
    public int distance;
}
