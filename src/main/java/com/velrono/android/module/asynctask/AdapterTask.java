package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * A task that reports to an AbstractController.IAdapter: requestStart, then requestSuccess or
 * requestError, then requestEnd.
 */
abstract class AdapterTask<T> extends FLGenericTask<T> {

    private AbstractController.IAdapter<T> mListener;

    AdapterTask(Context ctx, AbstractController.IAdapter<T> listener) {
        super(ctx);
        mListener = listener;
    }

    public void setListener(AbstractController.IAdapter<T> listener) {
        mListener = listener;
    }

    @Override
    protected void onTaskBegin() {
        if (mListener != null) {
            mListener.requestStart();
        }
    }

    @Override
    protected void onSuccess(T result) {
        if (mListener != null) {
            mListener.requestSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.requestError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onTaskFinished() {
        if (mListener != null) {
            mListener.requestEnd();
        }
    }

    @Override
    public void cancelAndClean() {
        mListener = null;
        super.cancelAndClean();
    }
}
