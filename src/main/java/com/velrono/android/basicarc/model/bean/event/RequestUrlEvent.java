package com.velrono.android.basicarc.model.bean.event;

/**
 * Asks the visible web page to tell its address (answered by a WvInfoEvent).
 */
public class RequestUrlEvent extends BaseEvent {
}
