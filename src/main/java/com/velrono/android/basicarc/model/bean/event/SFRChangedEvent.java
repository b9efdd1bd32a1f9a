package com.velrono.android.basicarc.model.bean.event;

/**
 * The brand sale reminders changed (or were checked and found unchanged).
 */
public class SFRChangedEvent extends BaseEvent {

    private boolean changed;

    public SFRChangedEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
