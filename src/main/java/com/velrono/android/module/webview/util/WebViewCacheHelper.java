/*
 * Builds a WebView resource response from an offline H5 bundle cache entry. It returns null when
 * the entry or its stream is absent. From Lollipop on, the response also carries the status,
 * reason phrase and headers, with a marker header added.
 */
package com.velrono.android.module.webview.util;

import android.os.Build;
import android.support.annotation.Nullable;

import com.velrono.android.base.general.config.AppConfig;
import com.velrono.android.module.h5offline.CacheFileInfo;
import com.velrono.android.module.h5offline.H5BundleManager;
import com.velrono.browsercore.CompactWebResourceResponse;

import java.util.Map;

public class WebViewCacheHelper {

    @Nullable
    public static  CompactWebResourceResponse getCachedResponse(String key) {
        CacheFileInfo cacheFileInfo = H5BundleManager.getCacheFileInfo(key);
        String version = H5BundleManager.getInstance().getCurVersion();
        if (cacheFileInfo != null && cacheFileInfo.getCacheFileInputStream() != null) {
            // Older API levels get the three-argument response, with no status or headers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return new CompactWebResourceResponse(cacheFileInfo.getContentType(), cacheFileInfo.getCharset(), cacheFileInfo.getCacheFileInputStream());
            } else {
                Map<String, String> map = cacheFileInfo.getHeaderMap();
                if (map != null) {
                    // Tags the response with the current bundle version so cached pages can be
                    // told apart. On debug builds, CORS headers let page scripts read that marker.
                    // The header map is changed in place.
                    map.put("Velrono-Cache", "Velrono/" + version);
                    if (AppConfig.DEBUG) {
                        map.put("Access-Control-Allow-Origin", "*");
                        map.put("Access-Control-Expose-Headers", "Velrono-Cache");
                    }
                }
                return new CompactWebResourceResponse(cacheFileInfo.getContentType(), cacheFileInfo.getCharset(), cacheFileInfo.getStatusCode(), cacheFileInfo.getReasonPhrase(), map, cacheFileInfo.getCacheFileInputStream());
            }
        }
        return null;
    }

}
