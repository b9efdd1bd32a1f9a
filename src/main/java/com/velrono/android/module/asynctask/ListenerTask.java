package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * A task that reports to an ITaskListener: onSuccess or onException, then onFinish.
 */
abstract class ListenerTask<T> extends FLGenericTask<T> {

    private ITaskListener mListener;

    ListenerTask(Context ctx, ITaskListener listener) {
        super(ctx);
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(T result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onException(errorCode, errorMsg);
        }
    }

    @Override
    protected void onTaskFinished() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    @Override
    public void cancelAndClean() {
        mListener = null;
        super.cancelAndClean();
    }
}
