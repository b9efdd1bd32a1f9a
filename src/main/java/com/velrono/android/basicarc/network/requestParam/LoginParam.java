package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API Login
 */
public class LoginParam extends AbstractCommonServerParams {

    private String mAccount_name;
    private String mApptype;
    private String mUserpw;

    public LoginParam(Context context) {
        super(context);
    }

    public void setAccount_name(String account_name) {
        mAccount_name = account_name;
    }

    public void setApptype(String apptype) {
        mApptype = apptype;
    }

    public void setUserpw(String userpw) {
        mUserpw = userpw;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mAccount_name != null) {
            map.put("account_name", mAccount_name);
        }
        if (mApptype != null) {
            map.put("apptype", mApptype);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        if (mUserpw != null) {
            bundle.putString("userpw", mUserpw);
        }
        return bundle;
    }
}
