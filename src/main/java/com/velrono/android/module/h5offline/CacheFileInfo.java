/*
 * Pairs an open stream on a cached response file with the header parsed from that file. Each
 * header getter forwards to the response and returns null when no response was given.
 */
package com.velrono.android.module.h5offline;

import android.support.annotation.Nullable;

import com.velrono.android.basicarc.util.VelronoFileInputStream;

import java.io.FileInputStream;
import java.util.Map;

public final class CacheFileInfo {
    private VelronoFileInputStream mCacheFileInputStream;
    private HttpResponse mResponse;

    public CacheFileInfo(VelronoFileInputStream stream, HttpResponse response) {
        mCacheFileInputStream = stream;
        mResponse = response;
    }

    /**
     * The stream is returned as stored, and nothing in this class closes it; getCacheFileInfo has
     * already moved it to the start of the body.
     */
    public FileInputStream getCacheFileInputStream() {
        return mCacheFileInputStream;
    }

    @Nullable
    public String getContentType() {
        if (mResponse != null) {
            return mResponse.getContentType();
        }
        return null;
    }

    @Nullable
    public String getCharset() {
        if (mResponse != null) {
            return mResponse.getCharset();
        }
        return null;
    }

    /**
     * Boxed so that null can mark a missing response; with a response and no status line,
     * HttpResponse reports 200.
     */
    @Nullable
    public Integer getStatusCode() {
        return mResponse != null ? mResponse.getStatusCode() : null;
    }

    @Nullable
    public String getReasonPhrase() {
        if (mResponse != null) {
            return mResponse.getReasonPhrase();
        }
        return null;
    }

    @Nullable
    public Map<String, String> getHeaderMap() {
        if (mResponse != null) {
            return mResponse.getHeaderMap();
        }
        return null;
    }
}
