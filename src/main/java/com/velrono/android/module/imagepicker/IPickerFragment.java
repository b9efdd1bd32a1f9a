package com.velrono.android.module.imagepicker;

/**
 * A page of the image picker shown above its tab bar.
 */
public interface IPickerFragment {

    /** The height of the tab bar the page must leave free at the bottom. */
    void setTabBarHeight(int tabBarHeight);
}
