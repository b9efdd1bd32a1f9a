package com.velrono.android.module.auth;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Reports the outcome of a shop authorization to the server.
 */
public class TBAuthFeedbackTask extends FLGenericTask<TBAuthFeedbackResponseBean> {

    public interface Listener {
        void onSuccess(TBAuthFeedbackResponseBean result);

        void onFail(int statusCode, String errorMsg);
    }

    private final TBAuthFeedbackParam mParam;
    private Listener mListener;

    public TBAuthFeedbackTask(Context context, TBAuthFeedbackParam param, Listener listener) {
        super(context);
        mParam = param;
        mListener = listener;
    }

    @Override
    protected TBAuthFeedbackResponseBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getTBAuthFeedback(mParam);
    }

    @Override
    protected void onSuccess(TBAuthFeedbackResponseBean result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFail(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }
}
