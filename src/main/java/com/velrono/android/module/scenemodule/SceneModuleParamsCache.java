package com.velrono.android.module.scenemodule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Scene parameter maps kept under generated keys until they are taken back.
 */
public class SceneModuleParamsCache {

    private final Map<String, Map<String, String>> mCache = new HashMap<>();

    /** Stores a copy of the map and returns its key. */
    public synchronized String put(Map<String, String> params) {
        String key = UUID.randomUUID().toString();
        mCache.put(key, new HashMap<>(params));
        return key;
    }

    /** Takes the map of the key out of the cache; null for an unknown key. */
    public synchronized Map<String, String> remove(String key) {
        return key == null ? null : mCache.remove(key);
    }
}
