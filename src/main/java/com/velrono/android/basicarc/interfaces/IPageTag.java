package com.velrono.android.basicarc.interfaces;

/** A page that names itself and tags its page properties for the logs. */
public interface IPageTag {
    String getPageName();

    void initProperty();

    void tagCreateProperty();

    void tagDestoryProperty();
}
