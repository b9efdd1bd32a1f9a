package com.velrono.android.basicarc.model.bean.event;

/**
 * The main screen's window gained or lost focus.
 */
public class MainFocusEvent extends BaseEvent {

    private boolean focused;

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
