package com.velrono.android.module.webview.module.service;

/**
 * The goshop step of a browser page, looked up under the name "goShop".
 */
public interface GoShopService {

    boolean isGsoEnabled();

    String getGso();

    /** @return true while a goshop step waits to be finished */
    boolean isProcessFinishedPartially();

    /** Runs the goshop step that is waiting, if any. */
    void finishProcess();
}
