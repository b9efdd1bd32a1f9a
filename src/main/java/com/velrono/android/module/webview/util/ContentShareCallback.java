package com.velrono.android.module.webview.util;

/**
 * Told when a share started from a page ends.
 */
public interface ContentShareCallback {

    void onFinish(int shareType, int result);
}
