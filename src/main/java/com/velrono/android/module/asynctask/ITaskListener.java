package com.velrono.android.module.asynctask;

/**
 * Listener of a background task: onSuccess or onException, then onFinish.
 */
public interface ITaskListener<T> {

    void onSuccess(T data);

    void onException(int errorCode, String errorMsg);

    void onFinish();
}
