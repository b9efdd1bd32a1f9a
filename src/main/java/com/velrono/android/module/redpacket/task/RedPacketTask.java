/*
 * Fetches one user's red packet strategy from the server in the background. getContent fills a
 * RedPacketParam with the uid, the verify code and the endpoint, then gets the result through
 * VelronoApi. onSuccess hands that result to the Callback if one was given. Errors are only
 * logged.
 */
package com.velrono.android.module.redpacket.task;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.redpacket.model.bean.RedPacketPackageBean;
import com.velrono.android.module.redpacket.model.param.RedPacketParam;

public class RedPacketTask extends FLGenericTask<RedPacketPackageBean> {

    private String uid;
    private String verifyCode;
    /**
     * May be null. With a null callback a successful result is dropped.
     */
    private Callback callback;


    public RedPacketTask(Context ctx, String uid, String verifyCode, Callback callback) {
        super(ctx);
        this.uid = uid;
        this.verifyCode = verifyCode;
        this.callback = callback;
    }


    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected RedPacketPackageBean getContent() throws HttpException {
        RedPacketParam param = new RedPacketParam(ctx);
        param.setUid(uid);
        param.setVerify_code(verifyCode);
        param.setApi("https://api.example/passport/mobileapi/v1/user/activity");
        // An HttpException from the request is not caught here. It propagates out of getContent to
        // the task base class.
        RedPacketPackageBean strategy = VelronoApi.getInstance(ctx).getRedPacketStrategy(param);
        return strategy;
    }

    @Override
    protected void onSuccess(RedPacketPackageBean result) {
        if (callback != null) {
            callback.onUpdateStrategySuccess(result);
        }

    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onAnyError(int errcode, String errstr) {
        // Failures are only logged. Callback has no error method, so the caller is not told that
        // the request failed.
        VelronoLog.e("Velrono", "RedPacketTask error, code:" + errcode + "msg:" + errstr);
    }

    /**
     * Has a single method, which is called only on success.
     */
    public interface Callback {  //红包策略配置成功回调
        void onUpdateStrategySuccess(RedPacketPackageBean packageBean);
    }
}
