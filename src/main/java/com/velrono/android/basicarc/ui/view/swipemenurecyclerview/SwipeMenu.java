package com.velrono.android.basicarc.ui.view.swipemenurecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons on one side of a recycler item, revealed by swiping the item.
 */
public class SwipeMenu {

    /** Left menu, revealed by swiping right. */
    public static final int LEFT_DIRECTION = 1;
    /** Right menu, revealed by swiping left. */
    public static final int RIGHT_DIRECTION = -1;

    private final int mDirection;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(int direction) {
        mDirection = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public boolean hasMenuItems() {
        return !mItems.isEmpty();
    }

    public int getDirection() {
        return mDirection;
    }
}
