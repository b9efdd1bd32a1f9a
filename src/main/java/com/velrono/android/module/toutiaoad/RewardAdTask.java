/*
 * Posts a reward-ad claim in the background and passes the result to a Listener. The constructor
 * stores the claim fields, and getContent wraps them in a TTAdRewardParam, sets the endpoint and
 * posts through VelronoApi. The overridden onSuccess and onAnyError forward to the listener.
 * cancelAndClean drops the listener, after which neither of them reaches it.
 */
package com.velrono.android.module.toutiaoad;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.toutiaoad.bean.AdRewardResultBean;
import com.velrono.android.module.toutiaoad.bean.TTAdRewardParam;

public class RewardAdTask extends FLGenericTask<AdRewardResultBean> {
    /**
     * Failures arrive either with the request's own code and message, or with -1 when the response
     * body is null.
     */
    public interface Listener {
        void onSuccess(AdRewardResultBean bean);
        void onFailure(int code, String message);
    }

    private Listener mListener;
    private String mCd;
    private int mRewardAmount;
    private String mRewardName;
    private String mCodeId;
    private String mMtc;
    private String mSource;

    public RewardAdTask(Context context, String cd, int rewardAmount, String rewardName, String codeId,
                        String source, String mtc, Listener listener) {
        super(context);
        mCd = cd;
        mRewardAmount = rewardAmount;
        mRewardName = rewardName;
        mListener = listener;
        mCodeId = codeId;
        mMtc = mtc;
        mSource = source;
    }

    @Override
    protected AdRewardResultBean getContent() throws HttpException {
        // The param takes mMtc before mSource, the reverse of the constructor's argument order.
        TTAdRewardParam param = new TTAdRewardParam(ctx, mCd, mRewardAmount, mRewardName, mCodeId, mMtc, mSource);
        param.setApi("https://rewards.example/gateway/public/v1/award.htm");
        return VelronoApi.getInstance(ctx).postTTAdReward(param);
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onSuccess(AdRewardResultBean bean) {
        // Reading the field into a local once means a cancelAndClean that nulls mListener between
        // the check and the call cannot cause a NullPointerException.
        Listener listener = mListener;
        if(listener != null){
            if(bean != null){
                listener.onSuccess(bean);
            }else{
                // A null result is reported as a failure with code -1 instead of as a success.
                listener.onFailure(-1, "返回空数据");
            }
        }
    }

    @Override
    protected void onAnyError(int code, String message) {
        Listener listener = mListener;
        if(listener != null){
            listener.onFailure(code, message);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        // The listener is cleared after the base cancel, so a late result is dropped instead of
        // delivered.
        mListener = null;
    }
}
