package com.velrono.android.basicarc.model.bean.event;

/**
 * Turns the brand sale activity's bottom bar on or off.
 */
public class SuperfanActivityBottomBarEvent extends BaseEvent {

    public boolean isEnable;
}
