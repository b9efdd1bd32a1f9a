/*
 * Wraps a WebResourceResponse and forwards every getter and setter to it. The full constructor
 * validates the status code and the reason phrase before building the delegate. If either check
 * fails, it logs an error and falls back to a response built only from mime type, encoding and
 * data, so the status, reason and headers are dropped. The status, reason and header getters are
 * marked for Lollipop.
 */
package com.velrono.browsercore;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class CompactWebResourceResponse {
    private final WebResourceResponse mDelegate;

    public CompactWebResourceResponse(String mimeType, String encoding, InputStream data) {
        mDelegate = new WebResourceResponse(mimeType, encoding, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompactWebResourceResponse(String mimeType, String encoding, int statusCode, String ReasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        // Example: 200 with "OK" passes and keeps all fields, while 302 fails the status check and
        // takes the fallback.
        if (checkResponseDataCompelte(statusCode, ReasonPhrase)) {
            mDelegate = new WebResourceResponse(mimeType, encoding, statusCode, ReasonPhrase, responseHeaders, data);
        } else {
            Log.e("CSResponseError", "Response Parameter Error!");
            mDelegate = new WebResourceResponse(mimeType, encoding, data);
        }
    }

    public void setMimeType(String mimeType) {
        mDelegate.setMimeType(mimeType);
    }

    public String getMimeType() {
        return mDelegate.getMimeType();
    }

    public void setEncoding(String encoding) {
        mDelegate.setEncoding(encoding);
    }

    public String getEncoding() {
        return mDelegate.getEncoding();
    }

    public void setData(InputStream data) {
        mDelegate.setData(data);
    }

    public InputStream getData() {
        return mDelegate.getData();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getReasonPhrase() {
        return mDelegate.getReasonPhrase();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Map<String, String> getResponseHeaders() {
        return mDelegate.getResponseHeaders();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getStatusCode() {
        return mDelegate.getStatusCode();
    }


    /**
     * 校验响应的状态码和描述文字
     *
     * @param statusCode   合法的http状态码
     * @param ReasonPhrase http描述文字由ASCII字符组成，不能为空
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean checkResponseDataCompelte(int statusCode, String ReasonPhrase) {
        // The status code is checked first, so an invalid code returns false without examining the
        // phrase.
        if (!isCorrectStatusCode(statusCode)) {
            return false;
        }

        if (!isCorrectReasonPhrase(ReasonPhrase)) {
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isCorrectReasonPhrase(String ReasonPhrase) {
        // Null is rejected, and so is whitespace-only text such as "  ", which trims to empty.
        if (ReasonPhrase == null) {
            return false;
        }
        if (ReasonPhrase.trim().isEmpty()) {
            return false;
        }

        for (int i = 0; i < ReasonPhrase.length(); i++) {
            // Any character above 0x7F, meaning outside ASCII, fails the whole phrase.
            if (ReasonPhrase.charAt(i) > '\u007F') {
                return false;
            }
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isCorrectStatusCode(int statusCode) {
        // The accepted range is 100 to 599 minus 300 to 399. Example: 404 passes, while 99, 301
        // and 600 fail.
        if (statusCode < 100) {
            return false;
        }

        if (statusCode > 599) {
            return false;
        }

        if (statusCode > 299 && statusCode < 400) {
            return false;
        }

        return true;
    }
}
