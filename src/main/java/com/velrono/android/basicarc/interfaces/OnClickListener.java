package com.velrono.android.basicarc.interfaces;

/** A click with no view (a dialog button or the back key of a dialog). */
public interface OnClickListener {
    void onClick();
}
