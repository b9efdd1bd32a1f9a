package com.velrono.android.basicarc.util.imageloader.implement;

/**
 * Decides where a load may take its data from: {@link #STRATEGY_ALL} (memory, disk and network)
 * or {@link #STRATEGY_CACHE_ONLY} (no network, as while a list is flung).
 */
public interface IDataSourceInterceptor {

    int STRATEGY_ALL = 0;
    int STRATEGY_CACHE_ONLY = 1;

    int getDataSourceStrategy();
}
