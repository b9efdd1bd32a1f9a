package com.velrono.android.module.buytogether;

/**
 * A page that shows the buy-together entry; it tells whether the entry may show on it now.
 */
public interface YQGUIObserver {

    /** Whether the buy-together page may show now; showing it keeps the red packet hidden. */
    boolean shouldYQGPageShow();

    /** Closes the page. */
    void end();
}
