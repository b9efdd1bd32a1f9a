/*
 * Sends an authorization upload (app key, nick, option and the validated URL) to the server as a
 * background task and passes the parsed result to a Listener. getContent performs the request, and
 * onSuccess and onAnyError turn the outcome into a listener call.
 */
package com.velrono.android.module.auth;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.auth.bean.AuthTaokeParam;
import com.velrono.android.module.auth.bean.AuthTaokeUploadResultBean;

public class AuthTaokeTask extends FLGenericTask<AuthTaokeUploadResultBean> {

    public interface Listener {
        void onSuccess(AuthTaokeUploadResultBean bean);

        /**
         * 失败回调
         *
         * @param statusCode 错误状态码
         * @param errorMsg   错误信息
         */
        void onFailure(int statusCode, String errorMsg);
    }

    private String mAppKey;
    private String mBcNick;
    private String mOption;
    private String mTaokeUrl;

    private Listener mListener;

    /**
     * validUrl is stored as mTaokeUrl and sent as the last field of AuthTaokeParam.
     */
    public AuthTaokeTask(Context context, String appkey, String bcNick, String option, String
            validUrl, Listener listener) {
        super(context);

        mAppKey = appkey;
        mBcNick = bcNick;
        mOption = option;
        mTaokeUrl = validUrl;
        mListener = listener;

    }

    @Override
    protected AuthTaokeUploadResultBean getContent() throws HttpException {
        AuthTaokeParam param = new AuthTaokeParam(ctx, mAppKey, mBcNick, mOption, mTaokeUrl);
        param.setApi("https://api.example/gateway/app/v1/auth/taoke.htm");
        return VelronoApi.getInstance(ctx).postAuthTaoke(param);
    }

    @Override
    protected void onSuccess(AuthTaokeUploadResultBean result) {
        if (mListener != null) {
            if (result != null) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailure(-1, "返回空数据");
            }
        }
    }

    @Override
    protected void onAnyError(int statusCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFailure(statusCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }
}
