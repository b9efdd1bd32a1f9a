package com.velrono.android.basicarc.ui.view.swipemenulistview;

/**
 * Fills the swipe menu of a row; a menu left empty means the row does not swipe.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
