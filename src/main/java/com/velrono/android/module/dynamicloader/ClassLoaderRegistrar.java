package com.velrono.android.module.dynamicloader;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class loaders of dynamically loaded code, by name. loadClass asks each registered loader in the
 * order they were registered, then the app's own loader.
 */
public final class ClassLoaderRegistrar {

    private static final Map<String, ClassLoader> sLoaders = new LinkedHashMap<>();
    private static VelronoApplication sApplication;
    private static ClassLoader sBaseLoader = ClassLoaderRegistrar.class.getClassLoader();

    private ClassLoaderRegistrar() {
    }

    public static void initApplication(VelronoApplication application) {
        sApplication = application;
    }

    /** Takes the app's class loader from the context as the last one asked. */
    public static void install(Context context) {
        if (context != null && context.getClassLoader() != null) {
            sBaseLoader = context.getClassLoader();
        }
    }

    public static synchronized void register(ClassLoader loader, String name) {
        if (loader != null && name != null) {
            sLoaders.put(name, loader);
        }
    }

    public static VelronoApplication getApplication() {
        return sApplication;
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        ClassLoader[] loaders;
        synchronized (ClassLoaderRegistrar.class) {
            loaders = sLoaders.values().toArray(new ClassLoader[0]);
        }
        for (ClassLoader loader : loaders) {
            try {
                return loader.loadClass(className);
            } catch (ClassNotFoundException e) {
                // try the next one
            }
        }
        return sBaseLoader.loadClass(className);
    }
}
