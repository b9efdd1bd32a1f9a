package com.velrono.android.module.model;

/**
 * What a BaseDataProviderPolicy runs for each source: it decides when and on which thread.
 */
public interface DataProviderPolicyCallback {

    void onLoadCacheData();

    void onLoadRemoteData();
}
