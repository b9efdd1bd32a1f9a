package com.velrono.android.module.h5offline;

import java.net.ProtocolException;

/**
 * The status line of a cached response, such as "HTTP/1.1 200 OK".
 */
final class HttpStatusLine {

    final int code;
    final String message;

    private HttpStatusLine(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static HttpStatusLine parse(String statusLine) throws ProtocolException {
        if (statusLine == null || !statusLine.startsWith("HTTP/")) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int codeStart = statusLine.indexOf(' ');
        if (codeStart < 0 || statusLine.length() < codeStart + 4) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        int code;
        try {
            code = Integer.parseInt(statusLine.substring(codeStart + 1, codeStart + 4));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        String message = "";
        if (statusLine.length() > codeStart + 4) {
            if (statusLine.charAt(codeStart + 4) != ' ') {
                throw new ProtocolException("Unexpected status line: " + statusLine);
            }
            message = statusLine.substring(codeStart + 5);
        }
        return new HttpStatusLine(code, message);
    }
}
