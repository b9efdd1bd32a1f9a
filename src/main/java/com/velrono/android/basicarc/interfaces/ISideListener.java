package com.velrono.android.basicarc.interfaces;

/** Hears the browser side panel come and go. */
public interface ISideListener {
    void onSideCreate();

    void onSideShow();

    void onSideHide();

    void onSideDestory();
}
