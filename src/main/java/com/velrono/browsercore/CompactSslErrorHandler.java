package com.velrono.browsercore;

/**
 * Decides on a certificate error: go on loading, or stop.
 */
public interface CompactSslErrorHandler {

    void proceed();

    void cancel();
}
