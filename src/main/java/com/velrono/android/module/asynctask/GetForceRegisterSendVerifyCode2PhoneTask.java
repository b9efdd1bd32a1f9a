package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;

import java.util.Map;

/**
 * Sends a verify code to the phone for forced registration or login; the answer is the server's
 * status code.
 */
public class GetForceRegisterSendVerifyCode2PhoneTask extends AdapterTask<Integer> {

    private final String mPhone;
    private final int mSource;
    private final int mCodeType;
    private final String mFrom;

    public GetForceRegisterSendVerifyCode2PhoneTask(Context ctx, String phone, int source, int codeType, String from) {
        super(ctx, null);
        mPhone = phone;
        mSource = source;
        mCodeType = codeType;
        mFrom = from;
    }

    @Override
    protected Integer getContent() throws HttpException {
        GetForceRegisterSendVerifyCode2PhoneParam param = new GetForceRegisterSendVerifyCode2PhoneParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("mobile", mPhone);
                map.put("source", String.valueOf(mSource));
                map.put("type", String.valueOf(mCodeType));
                map.put("from", mFrom);
                return map;
            }
        };
        return VelronoApi.getInstance(ctx).getForceRegisterSendVerifyCode2Phone(param);
    }
}
