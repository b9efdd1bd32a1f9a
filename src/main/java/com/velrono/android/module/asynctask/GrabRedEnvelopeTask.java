package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.BaseResponseBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.ad.model.bean.AdRedEnvelope;
import com.velrono.android.module.ad.model.bean.RedEnvelopeParam;
import com.velrono.android.module.ad.model.bean.RedEnvelopeResultBean;

/**
 * Grabs a red envelope at the link of its selected state. An empty answer counts as a failure.
 */
public class GrabRedEnvelopeTask extends FLGenericTask<BaseResponseBean<RedEnvelopeResultBean>> {

    public interface Listener {
        void onSuccess(BaseResponseBean<RedEnvelopeResultBean> result);

        void onFailure(int statusCode, String error);
    }

    private final AdRedEnvelope mEnvelope;
    private final String mUrl;
    private Listener mListener;

    public GrabRedEnvelopeTask(Context ctx, AdRedEnvelope envelope, String url, Listener listener) {
        super(ctx);
        mEnvelope = envelope;
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected BaseResponseBean<RedEnvelopeResultBean> getContent() throws HttpException {
        RedEnvelopeParam param = new RedEnvelopeParam(ctx, mUrl, mEnvelope == null ? null : mEnvelope.getKey());
        return VelronoApi.getInstance(ctx).getGrabRedEnvelope(param);
    }

    @Override
    protected void onSuccess(BaseResponseBean<RedEnvelopeResultBean> result) {
        if (mListener == null) {
            return;
        }
        if (result == null) {
            mListener.onFailure(ERROR_UNKNOWN, "empty result");
        } else {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }
}
