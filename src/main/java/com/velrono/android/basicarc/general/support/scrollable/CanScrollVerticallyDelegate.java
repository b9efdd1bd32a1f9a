package com.velrono.android.basicarc.general.support.scrollable;

/** Tells whether the inner content can still scroll in a direction (negative: up, positive: down). */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
