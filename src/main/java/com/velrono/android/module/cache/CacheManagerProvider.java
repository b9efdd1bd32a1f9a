package com.velrono.android.module.cache;

import com.velrono.android.application.VelronoApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * One CacheManager per cache type.
 */
public final class CacheManagerProvider {

    private static final Map<CacheType, CacheManager> sManagers = new EnumMap<>(CacheType.class);

    private CacheManagerProvider() {
    }

    public static synchronized CacheManager get(CacheType type) {
        CacheManager manager = sManagers.get(type);
        if (manager == null) {
            manager = new CacheManager(VelronoApplication.instance);
            sManagers.put(type, manager);
        }
        return manager;
    }
}
