package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;

/**
 * Sends a registration verify code to the phone. The result is a RegisterBean when the code was
 * sent and null when the server refused.
 */
public class GetPhoneVerifyCodeTask extends AdapterTask<RegisterBean> {

    /** Verify message type of registration (the other type is for retrieving a password). */
    private static final int TYPE_REGISTER = 2;

    private final String mPhone;

    @SuppressWarnings("unchecked")
    public GetPhoneVerifyCodeTask(Context ctx, String phone, AbstractController.IAdapter listener) {
        super(ctx, listener);
        mPhone = phone;
    }

    @Override
    protected RegisterBean getContent() throws HttpException {
        boolean sent = VelronoApi.getInstance(ctx).getVerifyCode(ctx, mPhone, TYPE_REGISTER);
        return sent ? new RegisterBean() : null;
    }
}
