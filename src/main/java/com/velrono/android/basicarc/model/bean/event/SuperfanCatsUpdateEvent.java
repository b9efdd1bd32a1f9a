package com.velrono.android.basicarc.model.bean.event;

/**
 * The brand sale categories were loaded: type 1 from the server, 2 from the cache.
 */
public class SuperfanCatsUpdateEvent extends BaseEvent {

    public SuperfanCatsUpdateEvent(int type) {
        this.type = type;
    }
}
