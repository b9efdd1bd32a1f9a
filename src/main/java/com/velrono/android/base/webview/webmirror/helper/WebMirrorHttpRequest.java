package com.velrono.android.base.webview.webmirror.helper;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velrono.android.base.utils.IOUtils;
import com.velrono.android.base.utils.StringUtils;
import com.velrono.android.base.utils.ZipUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.velrono.android.basicarc.network.http.NetworkUtils;

/**
 * Makes HTTP requests outside the WebView, sharing the WebView's CookieManager so cookies go both
 * ways, and buffers the whole body so callers can read it more than once.
 */
@NBSInstrumented
public class WebMirrorHttpRequest {

    private static final String COOKIE = "Cookie";
    private static final String SET_COOKIE = "Set-Cookie";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";

    private int mTimeout;
    private String mUrl;
    private String mMethod;
    private Map<String, String> mHeader;

    private WebMirrorHttpRequest(Builder builder) {
        mTimeout = builder.mTimeout;
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeader = builder.mHeader;
    }

    public static final class Builder {

        private static final int DEFAULT_TIMEOUT = 10000;

        private int mTimeout = DEFAULT_TIMEOUT;
        private String mUrl;
        private String mMethod;
        private Map<String, String> mHeader;

        public Builder timeout(int timeout) {
            this.mTimeout = timeout;
            return this;
        }

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder method(String method) {
            this.mMethod = method;
            return this;
        }

        public Builder header(Map<String, String> header) {
            this.mHeader = header;
            return this;
        }

        public WebMirrorHttpRequest build() {
            return new WebMirrorHttpRequest(this);
        }
    }

    public Response request() throws Exception {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(NetworkUtils.rewriteUrl(mUrl));
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            setupConnection(conn);

            // getInputStream throws on 4xx/5xx responses, so an error status reaches the caller as
            // an exception and no Response is built.
            inputStream = conn.getInputStream();
            // 从header中获取返回的cookie并保存到cookie中
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            // Set-Cookie values are written to CookieManager before the body is read, so they are
            // stored even if reading the body fails later.
            setCookie(mUrl, headerFields);
            HashMap<String, String> headers = convertHeadersToMap(headerFields);

            // 缓存主要作用是用为inputstream 为一次性
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is buffered in full in memory, with no size limit. The raw bytes stay as
            // the server sent them, still compressed when gzip was used.
            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.close();

            // The charset comes from the Content-Type header and defaults to UTF-8. Only the
            // string body is decoded with it.
            String encoding = getCharsetName(conn);
            byte[] data = bos.toByteArray();
            String stringBody = convertByteToString(data, encoding, conn.getContentEncoding());
            // The InputStream and the byte array share one buffer. Reading the stream does not
            // change getRawData.
            ByteArrayInputStream rawDataInputStream = new ByteArrayInputStream(data);
            return new Response(
                    conn.getContentType(), conn.getContentEncoding(),
                    conn.getResponseCode(), conn.getResponseMessage(),
                    headers,
                    rawDataInputStream,
                    data,
                    stringBody);
        } finally {
            // Runs on both success and failure. The returned Response does not depend on the
            // connection, so disconnecting here is fine.
            IOUtils.closeSilently(inputStream);
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    private void setupConnection(HttpURLConnection conn) throws ProtocolException {
        // 进行请求前的准备，比如设置请求方法和 Header 等属性
        conn.setRequestMethod(mMethod);
        // One value covers both the connect timeout and the read timeout. With the default of
        // 10000, each phase may take up to 10 s.
        conn.setConnectTimeout(mTimeout);
        conn.setReadTimeout(mTimeout);
        if (null != mHeader) {
            for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                // Caller headers are applied first. An Accept-Encoding among them is replaced by
                // the next line.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Asking for deflate means a deflate body is decoded as if it were plain text, because
        // only gzip is unpacked.
        conn.setRequestProperty(ACCEPT_ENCODING, "gzip, deflate");
        // 获取 url 的 Cookie
        String cookieStr = CookieManager.getInstance().getCookie(mUrl);
        if (!TextUtils.isEmpty(cookieStr)) {
            // addRequestProperty adds to, rather than replaces, any Cookie header the caller
            // passed in mHeader.
            conn.addRequestProperty(COOKIE, cookieStr);
        }
    }

    private void setCookie(String url, Map<String, List<String>> headerFields) {
        if (null == headerFields) {
            return;
        }

        // Header names are matched without case, so "set-cookie" is found too. The null
        // status-line key is not affected.
        List<String> cookies = null;
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (SET_COOKIE.equalsIgnoreCase(entry.getKey())) {
                cookies = entry.getValue();
            }
        }
        if (null != cookies) {
            for (String cookie : cookies) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
        }
    }

    /**
     * Several values for one header are joined with commas, so "a" and "b" become "a,b".
     * HttpURLConnection also has an entry with a null key for the status line, and it is copied
     * here.
     */
    private static HashMap<String, String> convertHeadersToMap(Map<String, List<String>> header) {
        HashMap<String, String> headers = new HashMap<>();
        if (null != header) {
            Set<String> keys = header.keySet();
            for (String key : keys) {
                List<String> values = header.get(key);
                if (values == null) {
                    continue;
                }

                String values2 = StringUtils.join(values.iterator(), ",");
                if (values2 != null) {
                    headers.put(key, values2);
                }
            }
        }

        return headers;
    }

    private static String getCharsetName(HttpURLConnection conn) {
        String contentType = conn.getContentType();
        if (!TextUtils.isEmpty(contentType)) {
            // (?<=exp)匹配exp后面的位置。
            // (?=exp)匹配exp前面的位置。
            Pattern pattern = Pattern.compile("(?<=charset\\=).*?(?=\\s|\\;|$)");
            Matcher matcher = pattern.matcher(contentType);
            if (matcher.find()) {
                return matcher.group();
            }
        }

        return "UTF-8";
    }

    /**
     * Returns null when the charset is unknown, when gunzip fails, or when the charset is
     * unsupported. The request itself still succeeds.
     */
    @Nullable
    private String convertByteToString(byte[] data, String contentCharset, String encoding) {
        if (data == null || contentCharset == null) {
            return null;
        }

        String stringData = null;
        try {
            if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                byte[] ungzip = ZipUtils.ungzip(data);
                if (null != ungzip) {
                    stringData = new String(ungzip, contentCharset);
                }
            } else {
                stringData = new String(data, contentCharset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringData;
    }

    /**
     * Immutable snapshot of a finished response. Holds no live connection.
     */
    public static class Response {

        private final String mContentType;
        private final String mContentEncoding;

        private final int mResponseCode;
        private final String mResponseMessage;
        private final Map<String, String> mHeaders;
        private final InputStream mInputStream;
        private final byte[] mRawData;
        private final String mStringBody;

        Response(String contentType, String contentEncoding, int responseCode, String responseMessage, Map<String, String> headers,
                 InputStream inputStream, byte[] rawData, String stringBody) {
            mContentType = contentType;
            mContentEncoding = contentEncoding;
            mResponseCode = responseCode;
            mResponseMessage = responseMessage;
            mHeaders = headers;
            mInputStream = inputStream;
            mRawData = rawData;
            mStringBody = stringBody;
        }

        public String getContentType() {
            return mContentType;
        }

        public String getContentEncoding() {
            return mContentEncoding;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getResponseMessage() {
            return mResponseMessage;
        }

        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        public InputStream getInputStream() {
            return mInputStream;
        }

        public byte[] getRawData() {
            return mRawData;
        }

        public String getStringBody() {
            return mStringBody;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "mContentType='" + mContentType + '\'' +
                    ", mContentEncoding='" + mContentEncoding + '\'' +
                    ", mResponseCode=" + mResponseCode +
                    ", mResponseMessage='" + mResponseMessage + '\'' +
                    ", mHeaders=" + mHeaders +
                    ", mInputStream=" + mInputStream +
                    ", mRawData=" + Arrays.toString(mRawData) +
                    ", mStringBody='" + mStringBody + '\'' +
                    '}';
        }
    }
}
