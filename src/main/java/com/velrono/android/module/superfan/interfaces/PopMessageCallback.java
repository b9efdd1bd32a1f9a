package com.velrono.android.module.superfan.interfaces;

/**
 * What a page asks of the pop message window its activity holds.
 */
public interface PopMessageCallback {

    void showPopMessage();

    void hidePopMessage();

    /** The page was hidden: close the window, or keep it for when the page shows again. */
    void closeOrDelayedShowPopMessage();

    void showPopMessageImmediately();
}
