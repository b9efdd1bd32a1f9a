package com.velrono.android.basicarc.network.http;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A response read in full: status, headers, body bytes, and the extra text of a redirect that
 * was not followed (its Location).
 */
public class ResponseWrapper {

    public static final String CONTENT_TYPE_PB = "application/x-protobuf";

    private final int mStatusCode;
    private final Map<String, String> mHeaders;
    private final byte[] mContentBytes;
    private final String mContentType;
    private String mExtra;

    public ResponseWrapper(int statusCode, Map<String, String> headers, byte[] content, String contentType) {
        mStatusCode = statusCode;
        Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    h.put(e.getKey(), e.getValue());
                }
            }
        }
        mHeaders = Collections.unmodifiableMap(h);
        mContentBytes = content;
        mContentType = contentType;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /** The response headers, names matched without case. */
    public Map<String, String> getHeader() {
        return mHeaders;
    }

    public Map<String, String> getHeadersAll() {
        return mHeaders;
    }

    public String getHeader(String name) {
        return mHeaders.get(name);
    }

    public byte[] getContentBytes() {
        return mContentBytes;
    }

    /** The body as text in the charset the content type names, UTF-8 by default. */
    public String getContent() {
        if (mContentBytes == null) {
            return null;
        }
        Charset cs = Charset.forName("UTF-8");
        if (mContentType != null) {
            int i = mContentType.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                try {
                    cs = Charset.forName(mContentType.substring(i + 8).split(";")[0].trim());
                } catch (Exception ignore) {
                }
            }
        }
        return new String(mContentBytes, cs);
    }

    public String getContentType() {
        return mContentType;
    }

    /** True when the server answered in protobuf instead of JSON. */
    public boolean isProtoBufferType() {
        return mContentType != null && (mContentType.contains("protobuf") || mContentType.contains("x-pb"));
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String extra) {
        mExtra = extra;
    }
}
