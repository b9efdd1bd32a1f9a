package com.velrono.android.base.network.okgo.request;

import com.velrono.android.base.network.okgo.OkGo;
import com.velrono.android.basicarc.network.http.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * An HTTP GET to make with the library's client.
 */
public class GetRequest {

    private final String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private Object mTag;

    public GetRequest(String url) {
        mUrl = url;
    }

    public GetRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    public GetRequest headers(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * A call for this request, with any extra headers (e.g. Range to resume) added. The address
     * goes through the HTTP layer's base-address setting like every other request.
     */
    public Call getRawCall(Map<String, String> extraHeaders) {
        Request.Builder builder = new Request.Builder().url(NetworkUtils.rewriteUrl(mUrl)).get();
        if (mTag != null) {
            builder.tag(mTag);
        }
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }
}
