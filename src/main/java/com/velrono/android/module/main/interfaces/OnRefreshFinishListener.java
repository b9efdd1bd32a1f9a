package com.velrono.android.module.main.interfaces;

/**
 * Told when a page has finished refreshing its data.
 */
public interface OnRefreshFinishListener {

    void onRefreshFinish();
}
