package com.velrono.android.basicarc.silent.access.interfaces;

/** Hears the end of a silent access run. */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
