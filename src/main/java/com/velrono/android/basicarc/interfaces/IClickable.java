package com.velrono.android.basicarc.interfaces;

/** A view whose clickability can be switched. */
public interface IClickable {
    void setViewClickable(boolean clickable);
}
