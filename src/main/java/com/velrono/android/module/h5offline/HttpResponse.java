/*
 * Parses the HTTP status line and headers stored at the start of a cached response file, and
 * records where the body begins. The getters derive content type, charset and length from the
 * headers on first use. When no status line is held, they report 200 and "OK".
 */
package com.velrono.android.module.h5offline;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.VelronoLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class HttpResponse {
    private final String HEADER_CONTENT_TYPE = "Content-Type";
    private final String HEADER_CONTENT_LENGTH = "Content-Length";
    private HttpStatusLine mHttpStatusLine;
    private HttpHeaders mHttpHeaders;
    private MediaType mContentType;
    private Long mContentLen;
    /**
     * Offset from the start of the stream to the first body byte, as computed by parse.
     */
    private int mContentStart;

    public HttpResponse(HttpHeaders headers, HttpStatusLine statusLine, int headerContentPos) {
        mHttpStatusLine = statusLine;
        mHttpHeaders = headers;
        mContentStart = headerContentPos;
    }

    /**
     * The parsed media type is cached and shared with getCharset. Only type/subtype is returned,
     * without parameters.
     */
    public String getContentType() {
        if (mContentType == null && mHttpHeaders != null && mHttpHeaders.size() > 0) {
            mContentType = MediaType.parse(mHttpHeaders.get(HEADER_CONTENT_TYPE));
        }
        if (mContentType != null) {
            return mContentType.type() + "/" + mContentType.subtype();
        }
        return null;
    }

    public int getStatusCode() {
        if (mHttpStatusLine != null) {
            return mHttpStatusLine.code;
        }
        return 200;
    }

    public String getReasonPhrase() {
        if (mHttpStatusLine != null && !TextUtils.isEmpty(mHttpStatusLine.message)) {
            return mHttpStatusLine.message;
        }
        return "OK";
    }

    public Map<String, String> getHeaderMap() {
        if (mHttpHeaders != null && !TextUtils.isEmpty(mHttpHeaders.toString())) {
            return mHttpHeaders.getHeaderMap();
        }
        return null;
    }

    public String getCharset() {
        if (mContentType == null && mHttpHeaders != null
                && mHttpHeaders.size() > 0) {
            mContentType = MediaType.parse(mHttpHeaders.get(HEADER_CONTENT_TYPE));
        }
        if (mContentType != null) {
            return mContentType.getCharsetStr();
        }
        return null;
    }

    /**
     * The header is read again while the cached length is null or 0. A non-numeric value throws
     * NumberFormatException from Long.parseLong.
     */
    public Long getContentLen() {
        if ((mContentLen == null || mContentLen == 0) && mHttpHeaders != null
                && mHttpHeaders.size() > 0) {
            String str = mHttpHeaders.get(HEADER_CONTENT_LENGTH);
            if (!TextUtils.isEmpty(str)) {
                mContentLen = Long.parseLong(str);
            }
        }
        return mContentLen;
    }

    public int getContentStart() {
        return mContentStart;
    }

    /**
     * Status line and headers must fit in one read of at most 1024 bytes, decoded with the
     * platform default charset. For example, with HTTP/1.1 200 OK, then CRLF, Content-Type:
     * text/css, CRLF, CRLF, the separators sit at 15, 39 and 41. Because 41 equals 39 + 2, an
     * empty line is found and the body starts at 43.
     */
    public static HttpResponse parse(InputStream inputStream) throws IOException, IllegalArgumentException {
        HttpStatusLine statusLine = null;
        int beginPos = 0;

        byte[] buf = new byte[1024];
        inputStream.read(buf, 0, buf.length);
        String strBuf = new String(buf);

        // A buffer with no CRLF, or with one at position 0, has no status line.
        int headerSeperatorPos = strBuf.indexOf("\r\n");
        if (headerSeperatorPos > 0) {
            String strStatusLine = strBuf.substring(0, headerSeperatorPos);
            statusLine = HttpStatusLine.parse(strStatusLine);
            HttpHeaders.Builder builder = new HttpHeaders.Builder();
            int oldSeperatorPos = headerSeperatorPos;
            headerSeperatorPos = strBuf.indexOf("\r\n", oldSeperatorPos + 2);
            while (headerSeperatorPos > 0) {
                // an empty line ends the headers; the body starts right after it
                if (oldSeperatorPos + 2 == headerSeperatorPos) {
                    beginPos = headerSeperatorPos + 2;
                    break;
                }
                String strHeader = strBuf.substring(oldSeperatorPos + 2, headerSeperatorPos);
                builder.add(strHeader);
                oldSeperatorPos = headerSeperatorPos;
                headerSeperatorPos = strBuf.indexOf("\r\n", headerSeperatorPos + 2);
            }
            // Reaching here after the loop ran out of CRLFs means no blank line was found within
            // the buffer; after the break the position is still positive.
            if (headerSeperatorPos > 0) {
                return new HttpResponse(builder.build(), statusLine, beginPos);
            } else {
                throw new IllegalArgumentException("not a valid response headers");
            }
        } else {
            VelronoLog.d("hxdg", "headerSeperatorPos=" + headerSeperatorPos);
            throw new IllegalArgumentException("status line no found");
        }
    }
}
