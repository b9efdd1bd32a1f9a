package com.velrono.android.module.dataloader.main.listener;

/**
 * 首页数据状态变化监听器
 */
public interface DataStateChangedListener<T> {

    void onDataFetchStart();

    void onDataChanged(T data, boolean isFromCache);

    void onDataFetchFail(int errorCode, String msg);

    void onDataFetchSuccess();

    void onDataFetchFinish();
}
