package com.velrono.android.module.auth.bean;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the result of a shop authorization: the SDK app key, the shop nick, the kind of
 * authorization asked for and the url the authorization ended on.
 */
public class AuthTaokeParam extends AbstractCommonServerParams {

    private final String mAppKey;
    private final String mBcNick;
    private final String mOption;
    private final String mValidUrl;

    public AuthTaokeParam(Context context, String appKey, String bcNick, String option, String validUrl) {
        super(context);
        mAppKey = appKey;
        mBcNick = bcNick;
        mOption = option;
        mValidUrl = validUrl;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appkey", mAppKey);
        bundle.putString("bcNick", mBcNick);
        bundle.putString("option", mOption);
        bundle.putString("url", mValidUrl);
        return bundle;
    }
}
