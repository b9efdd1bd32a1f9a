package com.velrono.android.base.network.okgo.exception;

/**
 * The request's cache could not be used.
 */
public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }
}
