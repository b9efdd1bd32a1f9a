package com.velrono.android.base.network.okgo.exception;

/**
 * A failure of the download library itself (bad state, bad arguments).
 */
public class OkGoException extends Exception {

    public OkGoException(String message) {
        super(message);
    }
}
