package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetUpdateInfoParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

import java.util.Map;

/**
 * Asks the server for a newer version of the app. The check type tells how the check was started
 * (1 automatic, 2 by the user).
 */
public class GetUpdateInfoTask extends FLGenericTask<NewUpdateInfoBean> {

    public interface UpdateInfoCallBackListener {
        void onSuccess(NewUpdateInfoBean updateInfoBean);

        void onFailed(int code, String msg);
    }

    private final int mCheckType;
    private UpdateInfoCallBackListener mListener;

    public GetUpdateInfoTask(Context ctx, int checkType, UpdateInfoCallBackListener listener) {
        super(ctx);
        mCheckType = checkType;
        mListener = listener;
    }

    @Override
    protected NewUpdateInfoBean getContent() throws HttpException {
        GetUpdateInfoParam param = new GetUpdateInfoParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("type", String.valueOf(mCheckType));
                return map;
            }
        };
        return VelronoApi.getInstance(ctx).getUpdateInfo(param);
    }

    @Override
    protected void onSuccess(NewUpdateInfoBean result) {
        if (mListener == null) {
            return;
        }
        if (result == null) {
            mListener.onFailed(ERROR_UNKNOWN, "empty result");
        } else {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        mListener = null;
        super.cancelAndClean();
    }
}
