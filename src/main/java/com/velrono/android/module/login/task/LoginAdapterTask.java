package com.velrono.android.module.login.task;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * A sign-in task reporting to an AbstractController.IAdapter.
 */
abstract class LoginAdapterTask<T> extends FLGenericTask<T> {

    private AbstractController.IAdapter mListener;

    LoginAdapterTask(Context ctx, AbstractController.IAdapter listener) {
        super(ctx);
        mListener = listener;
    }

    @Override
    protected void onTaskBegin() {
        if (mListener != null) {
            mListener.requestStart();
        }
    }

    @SuppressWarnings("unchecked")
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
