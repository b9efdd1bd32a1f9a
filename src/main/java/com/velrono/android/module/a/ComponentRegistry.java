package com.velrono.android.module.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of optional components by name: keyOf(name) gives the key a component is kept under,
 * get(key) the component (null when none was registered, as for a build without it).
 */
public final class ComponentRegistry {

    private static final Map<String, Object> sComponents = new HashMap<>();

    private ComponentRegistry() {
    }

    public static String keyOf(String name) {
        return "component:" + name;
    }

    public static synchronized void register(String key, Object component) {
        sComponents.put(key, component);
    }

    public static synchronized Object get(String key) {
        return sComponents.get(key);
    }
}
