package com.velrono.android.module.main.brick.products.model;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.main.brick.products.model.param.NegativeFeedbackParam;

/**
 * Sends negative feedback and reports the server's answer.
 */
public class NegativeFeedbackTask extends FLGenericTask<FeedbackResponseBean> {

    private static final String API = "negative_feedback";

    private final NegativeFeedbackParam mParam;
    private final Listener mListener;

    public NegativeFeedbackTask(Context context, NegativeFeedbackParam param, Listener listener) {
        super(context);
        mParam = param;
        mListener = listener;
    }

    @Override
    protected FeedbackResponseBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getNegativeFeedbackResponse(mParam);
    }

    @Override
    protected void onSuccess(FeedbackResponseBean result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFail(errorCode, API);
        }
    }

    public interface Listener {
        void onSuccess(FeedbackResponseBean result);

        void onFail(int code, String requestApi);
    }
}
