package com.velrono.browsercore;

import android.net.Uri;

import java.util.Map;

/**
 * A request the page makes, as the web engine reports it.
 */
public interface CompactWebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
