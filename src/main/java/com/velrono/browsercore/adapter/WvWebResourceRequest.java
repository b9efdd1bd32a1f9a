/*
 * Wraps a platform WebResourceRequest behind CompactWebResourceRequest. The LOLLIPOP target marks
 * that the platform type exists only from API 21. Each getter returns the wrapped request's value
 * unchanged, and the class keeps no state beyond that reference.
 */
package com.velrono.browsercore.adapter;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import com.velrono.browsercore.CompactWebResourceRequest;

import java.util.Map;

/**
 * WebResourceRequest Web资源请求协议
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WvWebResourceRequest implements CompactWebResourceRequest{
    private WebResourceRequest mProvider;

    /**
     * Rejects null up front so that every getter can call the wrapped request without checking it
     * first.
     */
    public WvWebResourceRequest(WebResourceRequest provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider null");
        }

        mProvider = provider;
    }


    @Override
    public Uri getUrl() {
        return mProvider.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mProvider.isForMainFrame();
    }

    @Override
    public boolean hasGesture() {
        return mProvider.hasGesture();
    }

    @Override
    public String getMethod() {
        return mProvider.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mProvider.getRequestHeaders();
    }
}
