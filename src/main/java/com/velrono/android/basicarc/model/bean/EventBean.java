package com.velrono.android.basicarc.model.bean;

import com.velrono.android.module.ad.model.bean.AdFrame;

/**
 * An extra parameter that goes with the click events of a list (for example "dpt", the browse
 * depth); its key names the event. A listener may take over the logging of ad clicks.
 */
public class EventBean {

    private final String key;
    private final String value;
    private UserActLogListener userActLogListener;

    public EventBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getEventId() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public UserActLogListener getUserActLogListener() {
        return userActLogListener;
    }

    /**
     * Logs the click of an ad instead of the default event.
     */
    public interface UserActLogListener {
        void userActLog(AdFrame frame);
    }
}
