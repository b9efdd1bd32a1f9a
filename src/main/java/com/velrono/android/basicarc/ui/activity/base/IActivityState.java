package com.velrono.android.basicarc.ui.activity.base;

/**
 * Lets helpers ask an activity whether it is still usable before they show a window on it.
 */
public interface IActivityState {
    /** False once the activity is stopped or destroyed. */
    boolean isActive();

    boolean isActivityAttachedToWindow();
}
