package com.velrono.android.basicarc.ui.view.bottombar;

/**
 * Told once a view has been laid out with a positive size.
 */
public interface SizeReadyListener {
    void onSizeReady();
}
