package com.velrono.android.basicarc.interfaces;

/** Told when a view has been attached to its window. */
public interface OnWindowAttachedListener {
    void attchedOnWindow(int result);
}
