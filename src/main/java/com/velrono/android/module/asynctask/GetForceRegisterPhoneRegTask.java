package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterPhoneRegParam;

import java.util.Map;

/**
 * Registers the phone number with the verify code sent to it and a password.
 */
public class GetForceRegisterPhoneRegTask extends AdapterTask<LoginByPhoneNumBean> {

    private final String mPhone;
    private final String mFrom;
    private final String mCode;
    private final String mPassword;
    private final String mPwdType;

    public GetForceRegisterPhoneRegTask(Context ctx, String phone, String code, String password, String from, String pwdType) {
        super(ctx, null);
        mPhone = phone;
        mFrom = from;
        mCode = code;
        mPassword = password;
        mPwdType = pwdType;
    }

    @Override
    protected LoginByPhoneNumBean getContent() throws HttpException {
        GetForceRegisterPhoneRegParam param = new GetForceRegisterPhoneRegParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("mobile", mPhone);
                map.put("from", mFrom);
                map.put("verifyCode", mCode);
                map.put("password", mPassword);
                map.put("pwdType", mPwdType);
                return map;
            }
        };
        return VelronoApi.getInstance(ctx).getForceRegByPhone(param);
    }
}
