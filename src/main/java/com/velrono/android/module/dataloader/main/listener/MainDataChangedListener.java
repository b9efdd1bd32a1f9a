/*
 * Fans out each data-loading lifecycle callback to every listener in the given
 * CopyOnWriteArrayList, in list order, so several observers can follow one fetch of home-page
 * data.
 */
package com.velrono.android.module.dataloader.main.listener;

import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 首页数据状态变化监听器 - 组合监听者
 */
public class MainDataChangedListener<T> implements DataStateChangedListener<T> {

    /**
     * Held by reference, not copied, so listeners that the list's owner adds or removes take
     * effect on the next callback, and each loop walks a snapshot without concurrent-modification
     * errors.
     */
    private CopyOnWriteArrayList<DataStateChangedListener<T>> mListeners;

    public MainDataChangedListener(@NonNull CopyOnWriteArrayList<DataStateChangedListener<T>> listeners) {
        this.mListeners = listeners;
    }

    @Override
    public void onDataFetchStart() {
        // No listener call is guarded, so an exception from one listener stops delivery to the
        // listeners after it.
        for (DataStateChangedListener<T> listener : mListeners) {
            listener.onDataFetchStart();
        }
    }

    @Override
    public void onDataChanged(T data, boolean isFromCache) {
        for (DataStateChangedListener<T> listener : mListeners) {
            listener.onDataChanged(data, isFromCache);
        }
    }

    @Override
    public void onDataFetchFail(int errorCode, String msg) {
        for (DataStateChangedListener<T> listener : mListeners) {
            listener.onDataFetchFail(errorCode, msg);
        }
    }

    @Override
    public void onDataFetchSuccess() {
        for (DataStateChangedListener<T> listener : mListeners) {
            listener.onDataFetchSuccess();
        }
    }

    @Override
    public void onDataFetchFinish() {
        for (DataStateChangedListener<T> listener : mListeners) {
            listener.onDataFetchFinish();
        }
    }
}
