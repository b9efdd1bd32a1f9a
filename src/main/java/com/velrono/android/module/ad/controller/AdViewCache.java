package com.velrono.android.module.ad.controller;

import android.util.SparseArray;

/**
 * The views of the groups on screen by group id, so a refresh finds the view to update.
 */
public class AdViewCache<T> {

    private final SparseArray<T> mViews = new SparseArray<>();

    public void putCache(int id, T view) {
        mViews.put(id, view);
    }

    public T getViewById(int id) {
        return mViews.get(id);
    }

    public void clearCache() {
        mViews.clear();
    }
}
