package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a list, in display order.
 */
public class ListData {

    private final List<ItemGroup> mGroups = new ArrayList<>();

    public void add(ItemGroup group) {
        mGroups.add(group);
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public ItemGroup getItemGroupAt(int index) {
        return mGroups.get(index);
    }
}
