package com.velrono.android.basicarc.controller;

import android.content.Context;

import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Base of the controllers that fetch data for a page and report through an IAdapter. Tasks a
 * controller starts are cancelled by destroy().
 */
public abstract class AbstractController {

    /** Hears one request: requestStart, then requestSuccess or requestError, then requestEnd. */
    public interface IAdapter<T> {
        void requestStart();

        void requestSuccess(T result);

        void requestError(int errorCode, String message);

        void requestEnd();
    }

    protected Context mContext;
    private FLGenericTask<?> mTask;

    protected AbstractController(Context context) {
        mContext = context;
    }

    /** Runs task, cancelling the one this controller ran before. */
    protected void runTask(FLGenericTask<?> task) {
        cancelTask();
        mTask = task;
        task.execute2();
    }

    protected void cancelTask() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    public void destroy() {
        cancelTask();
        mContext = null;
    }
}
