package com.velrono.android.basicarc.model.bean.actionlog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One user action log event: its id, sub id and the extra key/value pairs sent with it.
 */
public class EventParam {

    private String eventId;
    private String subEventId;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public EventParam() {
    }

    protected EventParam(String eventId) {
        this.eventId = eventId;
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSubEventId() {
        return subEventId;
    }

    public void setSubEventId(String subEventId) {
        this.subEventId = subEventId;
    }
}
