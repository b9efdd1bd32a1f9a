package com.velrono.android.basicarc.biometryauth.model;

/**
 * The answer of the biometric sign-in API: its code (1 on success), and the verify code and
 * ticket that sign the user in.
 */
public class BiometryAuthResponseBean {

    private int code;
    private String verifyCode;
    private String ticket;

    public int getCode() {
        return code;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getTicket() {
        return ticket;
    }
}
