package com.velrono.android.module.main.brick.guide;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The screen that shows the brick main page guide: tells whether the page is on screen, where its
 * search bar is, and where the guide goes.
 */
public interface BrickMainGuideHost {

    boolean isShowingBrickMainVersion();

    /** True while the brick main page is the selected tab. */
    boolean isShowingPage();

    /** The search bar's top in the window, or -1 when unknown. */
    int getSearchBarTop();

    int getSearchBarHeight();

    ViewGroup getGuideContainer();

    Activity getHostActivtiy();
}
