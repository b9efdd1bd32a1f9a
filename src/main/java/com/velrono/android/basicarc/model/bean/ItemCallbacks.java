package com.velrono.android.basicarc.model.bean;

/**
 * A list item that carries the display and click callbacks the server asks to be requested.
 */
public interface ItemCallbacks {

    RequestCallbacks getCallbacks();
}
