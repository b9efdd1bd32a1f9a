package com.velrono.android.basicarc.interfaces;

import android.content.Context;
import android.content.Intent;

/** An entrance (a floating promotion) that registers with the pages it shows on. */
public interface IEntrance {
    void onRegister(Context context);

    void onUnregister(Context context);

    /** Takes up a new promotion intent; true if it was taken. */
    boolean onReRegister(Intent intent);

    void onShow();

    void onHide();

    int getStackActivityCount();
}
