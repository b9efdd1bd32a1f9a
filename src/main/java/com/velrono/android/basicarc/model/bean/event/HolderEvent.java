package com.velrono.android.basicarc.model.bean.event;

/**
 * Keeps a receiver registered with the event bus when it has no event of its own to receive.
 */
public class HolderEvent extends BaseEvent {
}
