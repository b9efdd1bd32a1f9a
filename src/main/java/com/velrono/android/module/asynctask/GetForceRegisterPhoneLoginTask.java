package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterPhoneLoginParam;

import java.util.Map;

/**
 * Logs in with the phone number and the verify code sent to it.
 */
public class GetForceRegisterPhoneLoginTask extends AdapterTask<LoginByPhoneNumBean> {

    private final String mPhone;
    private final String mFrom;
    private final String mCode;

    public GetForceRegisterPhoneLoginTask(Context ctx, String phone, String code, String from) {
        super(ctx, null);
        mPhone = phone;
        mFrom = from;
        mCode = code;
    }

    @Override
    protected LoginByPhoneNumBean getContent() throws HttpException {
        GetForceRegisterPhoneLoginParam param = new GetForceRegisterPhoneLoginParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("mobile", mPhone);
                map.put("from", mFrom);
                map.put("verifyCode", mCode);
                return map;
            }
        };
        return VelronoApi.getInstance(ctx).getForceLoginByPhone(param);
    }
}
