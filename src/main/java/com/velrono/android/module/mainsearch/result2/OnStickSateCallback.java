package com.velrono.android.module.mainsearch.result2;

/**
 * Tells a result list whether the page's header is stuck at the top.
 */
public interface OnStickSateCallback {

    boolean isSticky();
}
