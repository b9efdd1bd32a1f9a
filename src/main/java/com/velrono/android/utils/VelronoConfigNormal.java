package com.velrono.android.utils;

import android.net.Uri;

/**
 * App-wide identifiers; the package name, content authority, cache name and the authority in
 * BASE_CONTENT_URI are the same string and must be changed together.
 */
public class VelronoConfigNormal {

    public static String VELRONO_PACKAGE_NAME = "cn.shdifantec.android.apps";
    public static String CONTENT_AUTHORITY = "cn.shdifantec.android.apps";
    public static String VELRONO_LC = "and";
    public static String VELRONO_CACHE_DIR = "/cn.shdifantec.android.apps/";
    public static String VELRONO_MONITOR_DB_NAME = "fanlidb_";
    public static String VELRONO_DB_NAME = "velrono.db";
    public static String VELRONO_CACHE_NAME = "cn.shdifantec.android.apps";
    public static String VELRONO_SCHEME = "songshuguoguo";
    public static int FLAG_SRC_ANDROID = 46;

    public static boolean NEED_SHOW_GUIDE = false;

    /**
     * Built from a literal, not from CONTENT_AUTHORITY, so reassigning that field does not change
     * this URI.
     */
    public static final Uri BASE_CONTENT_URI = Uri
            .parse("content://cn.shdifantec.android.apps");

    /**
     * Computed once at class load from VELRONO_LC; with "and" it is "and_fav_all_tao", and later
     * changes to VELRONO_LC are not reflected.
     */
    public static final String TRACK_CODE_ANDROID_FAV = VELRONO_LC + "_fav_all_tao";
}
