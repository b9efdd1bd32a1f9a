package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A list row: the data shown, its view type and the spacing of the group it belongs to.
 */
public class ViewItem<T> implements Item<T>, MultiItemEntity {

    private T value;
    private int itemType;
    private DecorationInfo decorationInfo;

    public ViewItem(T value, int itemType) {
        this.value = value;
        this.itemType = itemType;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public DecorationInfo getDecorationInfo() {
        return decorationInfo;
    }

    public void setDecorationInfo(DecorationInfo decorationInfo) {
        this.decorationInfo = decorationInfo;
    }
}
