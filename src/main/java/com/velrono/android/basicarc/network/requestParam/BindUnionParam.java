package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API BindUnion
 */
public class BindUnionParam extends AbstractCommonServerParams {

    private String mOpenid;
    private String mOauth_token;
    private String mUsername;
    private String mType;
    private String mApp_ref;
    private String mUserid;
    private String mVerify_code;

    public BindUnionParam(Context context) {
        super(context);
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }

    public void setOauth_token(String oauth_token) {
        mOauth_token = oauth_token;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setApp_ref(String app_ref) {
        mApp_ref = app_ref;
    }

    public void setUserid(String userid) {
        mUserid = userid;
    }

    public void setVerify_code(String verify_code) {
        mVerify_code = verify_code;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUserid != null) {
            map.put("userid", mUserid);
        }
        if (mVerify_code != null) {
            map.put("verify_code", mVerify_code);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("openid", mOpenid);
        bundle.putString("oauth_token", mOauth_token);
        bundle.putString("username", mUsername);
        bundle.putString("type", mType);
        bundle.putString("app_ref", mApp_ref);
        return bundle;
    }
}
