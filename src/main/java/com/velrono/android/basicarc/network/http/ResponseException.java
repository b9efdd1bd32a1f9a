package com.velrono.android.basicarc.network.http;

/**
 * A response that came back but could not be read (bad status, unparsable body).
 */
public class ResponseException extends HttpException {

    public ResponseException(String message, int statusCode) {
        super(message, statusCode);
    }

    public ResponseException(String message, Throwable cause, int statusCode) {
        super(message, cause, statusCode);
    }
}
