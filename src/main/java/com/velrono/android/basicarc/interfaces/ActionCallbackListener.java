package com.velrono.android.basicarc.interfaces;

/** Hears how a native action asked for by a page ended. */
public interface ActionCallbackListener {
    void onSuccess(String data);

    void onFail(String code, String msg);
}
