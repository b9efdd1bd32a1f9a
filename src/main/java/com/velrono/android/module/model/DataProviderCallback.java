package com.velrono.android.module.model;

/**
 * Callback of a data provider: the fetch brackets (begin, error, finished) come from the remote
 * task; onCacheDataSuccess carries the locally cached copy, onRemoteDataSuccess the fresh one.
 */
public interface DataProviderCallback<T> {

    void onFeatchDataBegin();

    void onFeatchDataError(int errorCode, String errorMsg);

    void onFeatchDataFinished();

    void onRemoteDataSuccess(T data);

    void onCacheDataSuccess(T data);
}
