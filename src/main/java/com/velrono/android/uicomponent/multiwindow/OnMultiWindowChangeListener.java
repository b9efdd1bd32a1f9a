package com.velrono.android.uicomponent.multiwindow;

/**
 * Hears the activity entering or leaving multi-window mode.
 */
public interface OnMultiWindowChangeListener {

    void onMultiWindowChange(boolean isInMultiWindowMode);
}
