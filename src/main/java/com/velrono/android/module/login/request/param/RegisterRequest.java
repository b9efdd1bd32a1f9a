package com.velrono.android.module.login.request.param;

import android.content.Context;

import com.velrono.android.module.login.model.param.RegisterParam;

/**
 * Sign-in by phone from the sign-in page, which registers an unknown number: phone number, SMS
 * code, the position of the page and the sign-in mode.
 */
public class RegisterRequest extends RegisterParam {

    public RegisterRequest(Context context) {
        super(context);
    }

    public void setPhoneNum(String phoneNum) {
        putPostField("mobile", phoneNum);
    }

    public void setSmsCode(String smsCode) {
        putPostField("verifyCode", smsCode);
    }

    public void setPosition(String position) {
        putPostField("pos", position);
    }

    public void setLoginMode(String loginMode) {
        putPostField("loginMode", loginMode);
    }
}
