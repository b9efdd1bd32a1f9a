package com.velrono.android.basicarc.model.bean.event;

/**
 * An event between the web view fragments; its type says what happened.
 */
public class WebViewEvent extends BaseEvent {
}
