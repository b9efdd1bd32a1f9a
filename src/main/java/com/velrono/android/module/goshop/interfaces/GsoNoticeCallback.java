package com.velrono.android.module.goshop.interfaces;

/**
 * Hears what the user chose on the go-shop notice page.
 */
public interface GsoNoticeCallback {

    /** The top close button closed the page. */
    void onClosePage();

    /** The rule was skipped. */
    void onSkip();

    /** The user chose to go on to the shop. */
    void onGoOn();

    /** The rule view was closed. */
    void onClose();
}
