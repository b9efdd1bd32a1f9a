package com.velrono.android.module.dataloader.main.datacenter;

import com.velrono.android.module.dataloader.main.listener.DataStateChangedListener;
import com.velrono.android.module.dataloader.main.listener.MainDataChangedListener;
import com.velrono.android.module.model.DataProviderCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the last data of one kind for the main page and tells its listeners of each fetch.
 */
public class BaseDataCenter<T> {

    private volatile T mData;
    private final CopyOnWriteArrayList<DataStateChangedListener<T>> mListeners = new CopyOnWriteArrayList<>();
    private final MainDataChangedListener<T> mDispatcher = new MainDataChangedListener<>(mListeners);

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public void addListener(DataStateChangedListener<T> listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(DataStateChangedListener<T> listener) {
        mListeners.remove(listener);
    }

    public void clearListeners() {
        mListeners.clear();
    }

    /**
     * A provider callback for one fetch: the data it brings is kept, and every event goes to the
     * listeners and then to the fetch's own listener (may be null).
     */
    public DataProviderCallback<T> newFetchCallback(final DataStateChangedListener<T> fetchListener) {
        return new DataProviderCallback<T>() {
            @Override
            public void onFeatchDataBegin() {
                mDispatcher.onDataFetchStart();
                if (fetchListener != null) {
                    fetchListener.onDataFetchStart();
                }
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                mDispatcher.onDataFetchFail(errorCode, errorMsg);
                if (fetchListener != null) {
                    fetchListener.onDataFetchFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onFeatchDataFinished() {
                mDispatcher.onDataFetchFinish();
                if (fetchListener != null) {
                    fetchListener.onDataFetchFinish();
                }
            }

            @Override
            public void onRemoteDataSuccess(T data) {
                onData(data, false);
                mDispatcher.onDataFetchSuccess();
                if (fetchListener != null) {
                    fetchListener.onDataFetchSuccess();
                }
            }

            @Override
            public void onCacheDataSuccess(T data) {
                onData(data, true);
            }

            private void onData(T data, boolean isFromCache) {
                onNewData(data, isFromCache);
                mDispatcher.onDataChanged(data, isFromCache);
                if (fetchListener != null) {
                    fetchListener.onDataChanged(data, isFromCache);
                }
            }
        };
    }

    /** Keeps data a fetch brought; subclasses may keep more about it. */
    protected void onNewData(T data, boolean isFromCache) {
        if (data != null) {
            mData = data;
        }
    }
}
