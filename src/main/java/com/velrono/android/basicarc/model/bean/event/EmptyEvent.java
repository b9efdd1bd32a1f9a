package com.velrono.android.basicarc.model.bean.event;

/**
 * An event that carries only its type.
 */
public class EmptyEvent extends BaseEvent {

    public EmptyEvent() {
    }

    public EmptyEvent(int type) {
        this.type = type;
    }
}
