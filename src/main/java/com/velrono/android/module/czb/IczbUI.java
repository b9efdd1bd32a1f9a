package com.velrono.android.module.czb;

/**
 * The fuel-station page as its script bridge sees it.
 */
public interface IczbUI {

    /** Offers the route from the start to the destination in a map app. */
    void showMap(String latitudeStart, String longitudeStart, String latitudeDestination, String longitudeDestination);
}
