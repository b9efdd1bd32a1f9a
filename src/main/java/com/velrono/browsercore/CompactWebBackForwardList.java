package com.velrono.browsercore;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of a web view's history: its pages and the index of the current one.
 */
public class CompactWebBackForwardList {

    private final List<CompactWebHistoryItem> mItems;
    private final int mCurrentIndex;

    public CompactWebBackForwardList(List<CompactWebHistoryItem> items, int currentIndex) {
        mItems = items == null ? new ArrayList<CompactWebHistoryItem>() : items;
        mCurrentIndex = currentIndex;
    }

    /** The current page, or null when the history is empty. */
    public CompactWebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /** The page at the index, or null outside the list. */
    public CompactWebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    public int getSize() {
        return mItems.size();
    }
}
