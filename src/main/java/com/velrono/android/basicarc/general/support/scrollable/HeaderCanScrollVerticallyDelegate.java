package com.velrono.android.basicarc.general.support.scrollable;

/** Tells whether the header part can still scroll in a direction. */
public interface HeaderCanScrollVerticallyDelegate {
    boolean canHeaderScrollVertically(int direction);
}
