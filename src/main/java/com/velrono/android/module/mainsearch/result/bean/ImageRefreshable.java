package com.velrono.android.module.mainsearch.result.bean;

/**
 * A view whose images can be loaded again for the item it shows (e.g. after the list stops
 * scrolling).
 */
public interface ImageRefreshable<T> {

    void refreshImage(T item);
}
