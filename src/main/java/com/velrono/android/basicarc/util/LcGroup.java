package com.velrono.android.basicarc.util;

/**
 * Log codes (lc) of the places a link is opened from, sent with the link.
 */
public class LcGroup {

    public static final String HOME_SPLASH = "and_home_splash";
    public static final String SF_BRANDINDEX = "and_sf_brandindex";
    public static final String SF_REMIND = "and_sf_remind";
    public static final String SF_SEARCH = "and_sf_search";

    /** The log code of the brand-sale hot list, with the app's own lc prefix. */
    public static String getLcSfHot() {
        return VelronoConfig.VELRONO_LC + "_sf_hot";
    }
}
