package com.velrono.android.base.interfaces;

/**
 * An activity that reports its window and lifecycle state.
 */
public interface ActivityStateProvider {

    boolean isActivityAttachedToWindow();

    boolean isActivityDestroyed();
}
