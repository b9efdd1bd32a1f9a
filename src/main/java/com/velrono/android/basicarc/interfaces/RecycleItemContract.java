package com.velrono.android.basicarc.interfaces;

/**
 * An item of the home page list, kept by position; the list adapter decides how to show each
 * (no member is called on it through this type).
 */
public interface RecycleItemContract {
}
