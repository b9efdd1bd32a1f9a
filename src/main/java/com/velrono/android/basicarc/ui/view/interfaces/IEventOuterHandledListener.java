package com.velrono.android.basicarc.ui.view.interfaces;

/**
 * Handed to an outer handler of a view event (such as the category toggle); the handler calls
 * back once it has dealt with the event, so the view can finish its own part.
 */
public interface IEventOuterHandledListener {
    void onEventOuterHandled();
}
