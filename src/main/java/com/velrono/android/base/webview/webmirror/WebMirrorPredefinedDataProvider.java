package com.velrono.android.base.webview.webmirror;

/**
 * Gives the values of the host's named keys (user id, shop id, time...) to mirror tasks.
 */
public interface WebMirrorPredefinedDataProvider {

    /** The key's current value, or null when it has none. */
    String provide(String key);
}
