package com.velrono.android.module.refreshdata;

/**
 * A view that takes pushed data for its key from {@link RefreshDataManager}.
 */
public interface IRefreshDataObserver {

    /**
     * @param viewType the kind of data ("news", "tips", ...)
     * @param data     the data for this observer's key
     */
    void notifyData(String viewType, Object data);
}
