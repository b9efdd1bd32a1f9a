package com.velrono.android.basicarc.ui.view.swipemenurecyclerview;

/**
 * A swipe menu button was tapped: the item's adapter position, the button's index and the
 * menu's side (SwipeMenu.LEFT_DIRECTION or RIGHT_DIRECTION).
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
