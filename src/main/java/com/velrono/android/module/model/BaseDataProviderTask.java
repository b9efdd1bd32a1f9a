package com.velrono.android.module.model;

import android.content.Context;

import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Remote fetch of a data provider: reports the task's begin, result, error and end to its
 * DataProviderCallback. After cancelAndClean the callback hears nothing more.
 */
public abstract class BaseDataProviderTask<Result> extends FLGenericTask<Result> {

    protected AbstractRequestParams mParams;
    private DataProviderCallback<Result> mCallback;

    public BaseDataProviderTask(Context context, AbstractRequestParams requestParams, DataProviderCallback<Result> callback) {
        super(context);
        mParams = requestParams;
        mCallback = callback;
    }

    @Override
    protected void onTaskBegin() {
        if (mCallback != null) {
            mCallback.onFeatchDataBegin();
        }
    }

    @Override
    protected void onSuccess(Result result) {
        if (mCallback != null) {
            mCallback.onRemoteDataSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onFeatchDataError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onTaskFinished() {
        if (mCallback != null) {
            mCallback.onFeatchDataFinished();
        }
    }

    @Override
    public void cancelAndClean() {
        mCallback = null;
        super.cancelAndClean();
    }
}
