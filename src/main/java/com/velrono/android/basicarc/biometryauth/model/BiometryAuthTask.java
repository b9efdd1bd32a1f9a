package com.velrono.android.basicarc.biometryauth.model;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Sends a biometric sign-in request off the main thread and hands the answer to the callback.
 */
public class BiometryAuthTask extends FLGenericTask<BiometryAuthResponseBean> {

    public interface BiometryAuthCallback {
        void onSuccess(BiometryAuthResponseBean data);

        void onAnyError(int code, String msg);
    }

    private final BiometryAuthParam mParam;
    private final BiometryAuthCallback mCallback;

    public BiometryAuthTask(BiometryAuthParam param, BiometryAuthCallback callback) {
        super(VelronoApplication.instance);
        mParam = param;
        mCallback = callback;
    }

    @Override
    protected BiometryAuthResponseBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).biometryAuth(mParam);
    }

    @Override
    protected void onSuccess(BiometryAuthResponseBean result) {
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onAnyError(errorCode, errorMsg);
        }
    }
}
