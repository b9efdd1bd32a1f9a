package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import java.util.List;

/**
 * The rows of one named group of a list. A group with no items keeps its place as an empty one.
 */
public class ItemGroup {

    private final String groupName;
    private final List<ViewItem> items;
    private int anchorPos;

    public ItemGroup(String groupName, List<ViewItem> items) {
        this.groupName = groupName;
        this.items = items;
    }

    public String getGroupName() {
        return groupName;
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public ViewItem getItem(int index) {
        return items.get(index);
    }

    public int getAnchorPos() {
        return anchorPos;
    }

    public void setAnchorPos(int anchorPos) {
        this.anchorPos = anchorPos;
    }
}
