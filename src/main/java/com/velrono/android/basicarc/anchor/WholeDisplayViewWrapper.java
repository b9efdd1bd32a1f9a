package com.velrono.android.basicarc.anchor;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An item view waiting to be shown whole: its data, its data position and (weakly) the view.
 */
public class WholeDisplayViewWrapper<T> {

    private final T mViewItem;
    private final int mDataPos;
    private final WeakReference<View> mViewRefer;

    public WholeDisplayViewWrapper(T viewItem, int dataPos, View itemView) {
        mViewItem = viewItem;
        mDataPos = dataPos;
        mViewRefer = new WeakReference<>(itemView);
    }

    public T getViewItem() {
        return mViewItem;
    }

    public int getDataPos() {
        return mDataPos;
    }

    public WeakReference<View> getViewRefer() {
        return mViewRefer;
    }
}
