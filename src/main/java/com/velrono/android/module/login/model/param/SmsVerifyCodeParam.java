package com.velrono.android.module.login.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends an SMS code to a phone number, with the picture code when the server asked for one and
 * the position of the page asking.
 */
public class SmsVerifyCodeParam extends AbstractCommonServerParams {

    private final String mCountryCode;
    private final String mPhone;
    private final String mImageCode;
    private final String mPosition;

    public SmsVerifyCodeParam(Context context, String countryCode, String phone, String imageCode, String position) {
        super(context);
        mCountryCode = countryCode;
        mPhone = phone;
        mImageCode = imageCode;
        mPosition = position;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("countryCode", mCountryCode);
        bundle.putString("mobile", mPhone);
        bundle.putString("pos", mPosition);
        if (mImageCode != null) {
            bundle.putString("imgCode", mImageCode);
        }
        return bundle;
    }
}
