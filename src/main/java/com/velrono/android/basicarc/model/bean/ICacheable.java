package com.velrono.android.basicarc.model.bean;

/**
 * A bean that can come from the local cache or from the server; the data provider marks which.
 */
public interface ICacheable {

    boolean isCache();

    void setCache(boolean isCache);
}
