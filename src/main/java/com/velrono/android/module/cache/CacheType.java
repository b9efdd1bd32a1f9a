package com.velrono.android.module.cache;

/**
 * Where a CacheManager keeps its entries.
 */
public enum CacheType {
    /** A table of the app's cache database; entries survive restarts. */
    DB
}
