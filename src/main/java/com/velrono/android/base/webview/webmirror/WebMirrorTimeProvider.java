package com.velrono.android.base.webview.webmirror;

/**
 * The clock mirror tasks stamp their data with.
 */
public interface WebMirrorTimeProvider {

    long getCurrentTimeMillis();
}
