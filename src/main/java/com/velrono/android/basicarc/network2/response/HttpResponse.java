package com.velrono.android.basicarc.network2.response;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The answer of an {@link com.velrono.android.basicarc.network2.app.AppHttpClient} request:
 * status code (-1 when no answer came), headers, body bytes and the failure, if any.
 */
public class HttpResponse {

    private final int mCode;
    private final Map<String, String> mHeaders;
    private final byte[] mRawData;
    private final Throwable mError;

    public HttpResponse(int code, Map<String, String> headers, byte[] rawData, Throwable error) {
        mCode = code;
        Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            h.putAll(headers);
        }
        mHeaders = Collections.unmodifiableMap(h);
        mRawData = rawData;
        mError = error;
    }

    public int getCode() {
        return mCode;
    }

    public String getHeader(String name) {
        return mHeaders.get(name);
    }

    public byte[] getRawData() {
        return mRawData;
    }

    public Throwable getError() {
        return mError;
    }
}
