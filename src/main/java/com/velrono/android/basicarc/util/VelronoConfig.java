package com.velrono.android.basicarc.util;

import android.net.Uri;

/**
 * The app's static settings. The application (NormalVelronoApplication.doOnCreateBefore) assigns
 * the flavour's values to these fields before anything reads them.
 */
public class VelronoConfig {

    public static boolean isDebug = false;

    public static String VELRONO_PACKAGE_NAME = "";
    public static String VELRONO_SCHEME = "";
    /** A second scheme the app answers to, "velrono". */
    public static String VELRONO_SCHEME1 = "velrono";
    public static String VELRONO_CACHE_DIR = "";
    public static String VELRONO_CACHE_NAME = "";
    public static String VELRONO_DB_NAME = "";
    public static String VELRONO_MONITOR_DB_NAME = "";
    public static String VELRONO_LC = "";
    public static String TRACK_CODE_ANDROID_FAV = "";
    public static int FLAG_SRC_ANDROID;
    public static boolean NEED_SHOW_GUIDE;

    /** The app's version code and market (channel) id, as sent with requests. */
    public static String APP_VERSION_CODE = "1";
    public static String APP_MARKET_ID = "";

    /** How a quit from the background is carried out: 0 records and quits, else saves the log first. */
    public static int FIX_EXE_TYPE = 0;

    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY = "";
    public static String TAOBAO_APP_ID = "";
    public static String TAOBAO_APP_ID_UNION_LOGIN = "";

    private static final String GO_SHOP_URL = "http://api.shop.example/app/v1/taobao/goshop.htm";
    private static final String GO_URL = "http://go.service.example/go.htm";

    public static String getGoShopUrl() {
        return GO_SHOP_URL;
    }

    /** The jump link that leads through the app's server to the given url. */
    public static String getGoUrl(String url) {
        return Uri.parse(GO_URL).buildUpon().appendQueryParameter("go", url).build().toString();
    }
}
