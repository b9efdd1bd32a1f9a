package com.velrono.android.basicarc.model.bean.event;

/**
 * Data that goes with an event but can't travel in it; kept in EventDataCenter under a key.
 */
public class BaseEventData {
}
