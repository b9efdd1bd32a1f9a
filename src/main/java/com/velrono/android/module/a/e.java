package com.velrono.android.module.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of optional components by name: a(name) gives the key a component is kept under,
 * d(key) the component (null when none was registered, as for a build without it).
 */
public final class e {

    private static final Map<String, Object> sComponents = new HashMap<>();

    private e() {
    }

    public static String a(String name) {
        return "component:" + name;
    }

    public static synchronized void c(String key, Object component) {
        sComponents.put(key, component);
    }

    public static synchronized Object d(String key) {
        return sComponents.get(key);
    }
}
