package com.velrono.android.module.dataloader.main.listener;

/**
 * A listener that ignores every event; subclasses override only the events they need.
 */
public class DefaultDataStateChangedListener<T> implements DataStateChangedListener<T> {

    @Override
    public void onDataFetchStart() {
    }

    @Override
    public void onDataChanged(T data, boolean isFromCache) {
    }

    @Override
    public void onDataFetchFail(int errorCode, String msg) {
    }

    @Override
    public void onDataFetchSuccess() {
    }

    @Override
    public void onDataFetchFinish() {
    }
}
