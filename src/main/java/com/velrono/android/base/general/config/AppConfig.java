package com.velrono.android.base.general.config;

/**
 * Build-wide settings of the base layer. The application sets them at start from its own
 * configuration (see NormalVelronoApplication): DEBUG in attachBaseContext, the rest in
 * doOnCreateBefore.
 */
public class AppConfig {

    /** Debug build: extra logging and debug-only traces. A release application sets it false. */
    public static boolean DEBUG = true;

    /** Sub-directory of the cache folders that the app keeps its files in. */
    public static String CACHE_DIR;

    /** Name of the app's cache. */
    public static String CACHE_NAME;

    /** The application's package name. */
    public static String PACKAGE_NAME;
}
