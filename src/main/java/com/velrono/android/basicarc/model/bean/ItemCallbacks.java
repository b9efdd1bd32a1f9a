package com.velrono.android.basicarc.model.bean;

/**
 * A list item that carries the display and click callbacks the server asks to be requested, and
 * the mark that tells one item's requests from another's.
 */
public interface ItemCallbacks {

    RequestCallbacks getCallbacks();

    String getMarkID();
}
