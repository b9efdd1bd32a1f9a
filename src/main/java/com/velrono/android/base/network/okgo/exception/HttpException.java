package com.velrono.android.base.network.okgo.exception;

/**
 * The server answered with an HTTP error status.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
