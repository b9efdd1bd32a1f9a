package com.velrono.android.basicarc.ui.view.swipemenurecyclerview;

/**
 * Fills the left and right swipe menus of an item of the given view type.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
