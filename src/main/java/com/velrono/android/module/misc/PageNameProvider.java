package com.velrono.android.module.misc;

/**
 * A page that names itself for events and callbacks.
 */
public interface PageNameProvider {

    String getPageName();
}
