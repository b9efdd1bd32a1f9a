package com.velrono.android.basicarc.network2.app;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for {@link AppHttpClient}: address and headers.
 */
public class AppHttpRequest {

    private final String mUrl;
    private final Map<String, String> mHeaders;

    private AppHttpRequest(Builder<?> builder) {
        mUrl = builder.mUrl;
        mHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mHeaders));
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /** T: the type of the answer the request is made for. */
    public static class Builder<T> {
        private final String mUrl;
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        public Builder(String url) {
            mUrl = url;
        }

        public Builder<T> addHeader(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        public AppHttpRequest build() {
            return new AppHttpRequest(this);
        }
    }
}
