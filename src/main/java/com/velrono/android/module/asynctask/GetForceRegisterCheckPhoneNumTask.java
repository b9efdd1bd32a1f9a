package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.ForceRegisterBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.basicarc.util.VerifyHelper;

import java.util.Map;

/**
 * Asks whether a phone number already has an account, before forced registration.
 */
public class GetForceRegisterCheckPhoneNumTask extends AdapterTask<ForceRegisterBean> {

    private final String mPhone;
    private final String mSource;
    private final VerifyHelper.VerifyFeed mVerifyFeed;

    public GetForceRegisterCheckPhoneNumTask(Context ctx, String phone, String source, VerifyHelper.VerifyFeed verifyFeed) {
        super(ctx, null);
        mPhone = phone;
        mSource = source;
        mVerifyFeed = verifyFeed;
    }

    @Override
    protected ForceRegisterBean getContent() throws HttpException {
        GetForceRegisterCheckPhoneNumParam param = new GetForceRegisterCheckPhoneNumParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("mobile", mPhone);
                map.put("source", mSource);
                if (mVerifyFeed != null) {
                    map.putAll(mVerifyFeed.toParams());
                }
                return map;
            }
        };
        return VelronoApi.getInstance(ctx).getForceRegisterCheckPhoneNum(param);
    }
}
