package com.velrono.android.basicarc.ui.view.swipemenurecyclerview;

/**
 * Something showing a swipe menu that can be closed.
 */
public interface Closeable {
    void smoothCloseMenu();
}
