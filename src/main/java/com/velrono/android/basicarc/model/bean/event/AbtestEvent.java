package com.velrono.android.basicarc.model.bean.event;

/**
 * The a/b test settings were fetched.
 */
public class AbtestEvent extends BaseEvent {
}
