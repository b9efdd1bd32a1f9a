package com.velrono.android.basicarc.model.bean.event;

/**
 * The address of the visible web page, answering a RequestUrlEvent.
 */
public class WvInfoEvent extends BaseEvent {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
