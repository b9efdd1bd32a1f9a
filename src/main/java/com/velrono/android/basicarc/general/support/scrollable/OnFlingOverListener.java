package com.velrono.android.basicarc.general.support.scrollable;

/** Gets the rest of a fling once the layout has scrolled its header away (y pixels over duration ms). */
public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
