package com.velrono.android.uicomponent.scroll.interfaces;

/**
 * A container with pull-down refresh that a child can switch off while it handles a drag.
 */
public interface IPullDownView {

    void setEnable(boolean enable);
}
