package com.velrono.android.basicarc.interfaces;

/** An activity with tabs that tells which is selected and where a tab sits. */
public interface IGetTabInfo {
    String getSelectedTabKey();

    /** The x position of the tab with this key, or -1. */
    int getTabViewXPositionByKey(String key);
}
