package com.velrono.browsercore;

/**
 * The answer to a page's JavaScript dialog.
 */
public interface CompactJsResult {

    void confirm();

    void cancel();
}
