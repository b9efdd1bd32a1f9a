package com.velrono.android.module.addcart;

/**
 * Hears that a shop SDK finished initializing.
 */
public interface OnInitFinishListener {

    void onInitFinish();
}
