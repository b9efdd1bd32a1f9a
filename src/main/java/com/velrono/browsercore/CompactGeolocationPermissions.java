package com.velrono.browsercore;

/**
 * Geolocation permissions of the web engine.
 */
public class CompactGeolocationPermissions {

    /** Answers a page's request for the location. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
