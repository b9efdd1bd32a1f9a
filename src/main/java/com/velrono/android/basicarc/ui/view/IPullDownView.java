package com.velrono.android.basicarc.ui.view;

/**
 * A container with pull-down refresh that a child can switch off while it handles a drag.
 */
public interface IPullDownView extends com.velrono.android.uicomponent.scroll.interfaces.IPullDownView {
    void setEnable(boolean enable);
}
