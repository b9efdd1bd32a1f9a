package com.velrono.android.module.login.model.param;

import android.content.Context;

/**
 * Registration from the registration page: phone number, SMS code, the registration type and the
 * client type.
 */
public class RegisterRequest extends RegisterParam {

    public RegisterRequest(Context context) {
        super(context);
    }

    public void setPhoneNumber(String phoneNumber) {
        putPostField("mobile", phoneNumber);
    }

    public void setSmsVerifyCode(String smsVerifyCode) {
        putPostField("verifyCode", smsVerifyCode);
    }

    public void setType(String type) {
        putPostField("type", type);
    }

    public void setClientType(String clientType) {
        putPostField("clientType", clientType);
    }
}
