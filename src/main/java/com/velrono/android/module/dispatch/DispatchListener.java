package com.velrono.android.module.dispatch;

/**
 * Hears the outcome of a dispatch: upload to the url (called on a worker thread), do not upload,
 * or the dispatch failed.
 */
public interface DispatchListener {

    void onUpload(String url);

    void onNotUpload();

    void onException();
}
