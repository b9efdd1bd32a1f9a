package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import android.graphics.Rect;

/**
 * The spacing of a named group of a list: the space between items each way and the inset of the
 * whole group.
 */
public class DecorationInfo {

    private final String name;
    private final int itemVerticalSapce;
    private final int itemHorizontalSpace;
    private final Rect listInset;

    public DecorationInfo(String name, int itemVerticalSapce, int itemHorizontalSpace, Rect listInset) {
        this.name = name;
        this.itemVerticalSapce = itemVerticalSapce;
        this.itemHorizontalSpace = itemHorizontalSpace;
        this.listInset = listInset;
    }

    public String getName() {
        return name;
    }

    public int getItemVerticalSapce() {
        return itemVerticalSapce;
    }

    public int getItemHorizontalSpace() {
        return itemHorizontalSpace;
    }

    public Rect getListInset() {
        return listInset;
    }
}
