package com.velrono.android.basicarc.model.bean;

/**
 * A bean that reads its values from a protobuf message it keeps.
 */
public interface IPbProxyData<T> {

    void setPbProxy(T pbData);
}
