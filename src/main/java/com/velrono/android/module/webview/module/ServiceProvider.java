package com.velrono.android.module.webview.module;

/**
 * Looks up services (modules or helpers) that the browser page registered by name.
 */
public interface ServiceProvider {

    <T> T provideService(String name);

    void registerService(String name, Object service);
}
