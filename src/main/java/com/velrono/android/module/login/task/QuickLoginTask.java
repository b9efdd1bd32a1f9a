package com.velrono.android.module.login.task;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.module.login.model.param.QuickLoginParam;

/**
 * Signs in with the carrier token of one-key sign-in; the result is the user's auth data.
 */
public class QuickLoginTask extends LoginAdapterTask<UserOAuthData> {

    private static final String API = "https://service.example/passport/mobileapi/v1/applogin/quickLogin";

    private final String mAppKey;
    private final String mAppSecret;
    private final String mLoginType;
    private final String mToken;

    public QuickLoginTask(Context ctx, String appKey, String appSecret, String loginType, String token,
                          AbstractController.IAdapter listener) {
        super(ctx, listener);
        mAppKey = appKey;
        mAppSecret = appSecret;
        mLoginType = loginType;
        mToken = token;
    }

    @Override
    protected UserOAuthData getContent() throws HttpException {
        QuickLoginParam param = new QuickLoginParam(ctx, mAppKey, mAppSecret, mLoginType, mToken);
        param.setApi(API);
        return VelronoApi.getInstance(ctx).quickLogin(param);
    }
}
