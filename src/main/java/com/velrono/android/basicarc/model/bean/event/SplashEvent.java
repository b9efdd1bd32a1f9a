package com.velrono.android.basicarc.model.bean.event;

/**
 * Splash data is ready; its SplashEventData is kept in EventDataCenter under key.
 */
public class SplashEvent extends BaseEvent {

    public int key;

    public SplashEvent(int key) {
        this.key = key;
    }
}
