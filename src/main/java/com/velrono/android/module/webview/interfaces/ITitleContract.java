package com.velrono.android.module.webview.interfaces;

import com.velrono.android.module.webview.model.bean.JsTitleBean;

/**
 * A browser page whose title bar the page can customise.
 */
public interface ITitleContract {

    /** @return true when the title bar was changed */
    boolean updateArea(JsTitleBean titleBean);

    void resetArea();

    void resetActionBean();

    void resetTitleState();
}
