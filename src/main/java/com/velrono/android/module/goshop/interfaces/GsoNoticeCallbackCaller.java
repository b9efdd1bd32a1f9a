package com.velrono.android.module.goshop.interfaces;

/**
 * A page of the go-shop notice that reports the user's choice to a callback.
 */
public interface GsoNoticeCallbackCaller {

    void setCallback(GsoNoticeCallback callback);
}
