package com.velrono.android.module.login.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One-key sign-in: the carrier token of the phone number, posted with the session (app key) and
 * its key (app secret) and the sign-in type.
 */
public class QuickLoginParam extends AbstractCommonServerParams {

    private final String mAppKey;
    private final String mAppSecret;
    private final String mLoginType;
    private final String mToken;

    public QuickLoginParam(Context context, String appKey, String appSecret, String loginType, String token) {
        super(context);
        mAppKey = appKey;
        mAppSecret = appSecret;
        mLoginType = loginType;
        mToken = token;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", mAppKey);
        bundle.putString("key", mAppSecret);
        bundle.putString("loginType", mLoginType);
        bundle.putString("token", mToken);
        return bundle;
    }
}
