package com.velrono.android.basicarc.network.http;

/**
 * A failure reported by the app's own back end: the server's message and its status code.
 */
public class FLException extends HttpException {

    public FLException(String message) {
        super(message);
    }

    public FLException(String message, int statusCode) {
        super(message, statusCode);
    }
}
