package com.velrono.android.basicarc.interfaces;

/** A scrolling list that can be sent back to its top. */
public interface IScrollableCallBack {
    void onScrollToTop();
}
