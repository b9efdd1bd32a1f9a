package com.velrono.android.basicarc.model.bean.event;

import java.io.Serializable;

/**
 * An event posted through the event bus. It travels in an intent, so it is Serializable; data that
 * can't be serialized goes through EventDataCenter and the event carries only its key.
 */
public class BaseEvent implements Serializable {

    /** What the event asks for; each receiver reads its own codes. */
    public int type;
}
