package com.velrono.android.module.superfan.interfaces;

/**
 * A page that can tell where one of its navigation icons sits, for guides pointing at it.
 */
public interface INavIconLocationCallback {

    /** The location of the icon named by guild, or -1 when it is not shown. */
    int getIconLocation(String guild);
}
