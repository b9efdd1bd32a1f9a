package com.velrono.android.basicarc.ui.view.interfaces;

/**
 * Told when the page under a tab bar sticks to the top or leaves it.
 */
public interface OnTabPageStickListener {
    void onPageStickChange(boolean isSticky);
}
