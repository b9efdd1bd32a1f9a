package com.velrono.android.basicarc.ui.view.director;

/**
 * Told which way the finger moves a list.
 */
public interface OnDetectScrollListener {
    /** The finger moves up: the list goes further down. */
    void onUpScrolling();

    /** The finger moves down: the list goes back up. */
    void onDownScrolling();
}
