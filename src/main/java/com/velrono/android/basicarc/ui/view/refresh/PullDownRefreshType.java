package com.velrono.android.basicarc.ui.view.refresh;

/**
 * Kinds of pull-down refresh header; the factory builds the header for a kind.
 */
public enum PullDownRefreshType {
    /** The common header: arrow with a progress ring, then a loading animation. */
    COMMON
}
