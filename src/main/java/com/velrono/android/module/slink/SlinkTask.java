/*
 * Fetches one short link in the background. getContent copies the id, cd and op of the
 * controller's RequestParam into a ShortlinkParam and calls VelronoApi. Results reaching onSuccess
 * or onAnyError are forwarded to the callback given at construction. The param's ifanli value is
 * not sent with the request.
 */
package com.velrono.android.module.slink;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.ShortlinkParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

public class SlinkTask extends FLGenericTask<ShortlinkBean> {

    private SlinkController.RequestParam mParam;

    private SlinkController.IRequestCallback mCallback;

    public SlinkTask(Context ctx, SlinkController.RequestParam param,
                     SlinkController.IRequestCallback callback) {
        super(ctx);
        mParam = param;
        mCallback = callback;
    }

    @Override
    protected ShortlinkBean getContent() throws HttpException {
        // The request id is sent as sid, and the endpoint is fixed here rather than taken from the
        // param.
        ShortlinkParam param = new ShortlinkParam(ctx);
        param.setSid(mParam.getId());
        param.setCd(mParam.getCd());
        param.setOp(mParam.getOp());
        param.setApi("https://api.slink.example/app/public/shortLink.htm");
        return VelronoApi.getInstance(ctx).getShortlink(param);
    }

    @Override
    protected void onTaskBegin() {
        
    }

    @Override
    protected void onSuccess(ShortlinkBean result) {
        // With a null callback the result is dropped.
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String msg) {
        // Error code and message pass through unchanged, so the controller's caller sees exactly
        // what the task reports.
        if (mCallback != null) {
            mCallback.onFail(errorCode, msg);
        }
    }

    @Override
    protected void onTaskFinished() {

    }
}
