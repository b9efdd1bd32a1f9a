package com.velrono.android.basicarc.network.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request as the engines send it: address, query params and headers.
 */
public class RequestWapper {

    private final String mUrl;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;

    private RequestWapper(Builder builder) {
        mUrl = builder.mUrl;
        mParams = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mParams));
        mHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mHeaders));
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /** The address with the params in its query. */
    public String getCompleteUrl() {
        return NetworkUtils.getCompleteUrl(mUrl, mParams);
    }

    public static class Builder {
        private final String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        public Builder(String url) {
            mUrl = url;
        }

        public Builder setParamsMap(Map<String, String> params) {
            mParams.clear();
            if (params != null) {
                mParams.putAll(params);
            }
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                mHeaders.put(name, value);
            }
            return this;
        }

        public RequestWapper build() {
            return new RequestWapper(this);
        }
    }
}
