package com.velrono.android.module.superfan.model.datacenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Data handed from one brand sale page to the next it opens, kept in memory under a key the
 * intent carries.
 */
public class SfDataCenter {

    private static SfDataCenter sInstance;

    private final Map<String, Object> mCache = new HashMap<>();

    private SfDataCenter() {
    }

    public static synchronized SfDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SfDataCenter();
        }
        return sInstance;
    }

    public synchronized void putCacheData(String key, Object data) {
        mCache.put(key, data);
    }

    public synchronized Object getCacheData(String key) {
        return key == null ? null : mCache.get(key);
    }

    public synchronized void clearCacheData(String key) {
        mCache.remove(key);
    }
}
