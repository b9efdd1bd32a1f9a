package com.velrono.android.basicarc.general.support.scrollable;

/** Told when the layout's scroll changes (new, old and the most it scrolls). */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
