package com.velrono.android.module.location;

/**
 * A location source: configured by init, then started and stopped; results go to the registered
 * callbacks. destory releases it for good.
 */
public interface FLLocationContract {

    void init(FLLocationOption option);

    void startLocation();

    void stopLocation();

    void registerLocationCallback(FLLocationCallback callback);

    void unRegisterLocationCallback(FLLocationCallback callback);

    void destory();
}
