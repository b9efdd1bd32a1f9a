package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API SetPassword
 */
public class SetPasswordParam extends AbstractCommonServerParams {

    private String mPhoneNum;
    private String mCountryCode;
    private String mSessionId;
    private String mVerificationCode;
    private String mUserPassword;
    private String mKey;
    private String mPos;
    private String mDi;

    public SetPasswordParam(Context context) {
        super(context);
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setVerificationCode(String verificationCode) {
        mVerificationCode = verificationCode;
    }

    public void setUserPassword(String userPassword) {
        mUserPassword = userPassword;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    public void setDi(String di) {
        mDi = di;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", mPhoneNum);
        bundle.putString("countryCode", mCountryCode);
        bundle.putString("sessionId", mSessionId);
        bundle.putString("verificationCode", mVerificationCode);
        bundle.putString("userPassword", mUserPassword);
        bundle.putString("key", mKey);
        bundle.putString("pos", mPos);
        bundle.putString("di", mDi);
        return bundle;
    }
}
