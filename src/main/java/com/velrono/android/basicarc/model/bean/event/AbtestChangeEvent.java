package com.velrono.android.basicarc.model.bean.event;

/**
 * The a/b test groups changed after a call to the given api.
 */
public class AbtestChangeEvent extends BaseEvent {

    private String api;

    public AbtestChangeEvent(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }
}
