package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

/**
 * An item of a list: its data and the view type that shows it.
 */
public interface Item<T> {

    T getValue();

    int getItemType();
}
