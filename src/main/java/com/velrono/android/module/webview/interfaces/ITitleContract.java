package com.velrono.android.module.webview.interfaces;

import com.velrono.android.module.webview.model.bean.JsTitleBean;

/**
 * A browser page whose title bar, and reloading, the page can control through the JS bridge.
 */
public interface ITitleContract {

    /** @return true when the title bar was changed */
    boolean updateArea(JsTitleBean titleBean);

    void resetArea();

    void resetActionBean();

    void resetTitleState();

    /** The page asked to be reloaded. */
    void refreshFromH5();
}
