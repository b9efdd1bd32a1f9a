package com.velrono.android.basicarc.controller.account;

/**
 * What a sign-in is given: who hears it, whether a mail need not be bound, the tracking callback
 * tag and the page it started from.
 */
public class LoginParams {

    private ILoginCallBack mLoginCallBack;
    private int mNobindMail;
    private String mCallback;
    private String mUrl;

    public ILoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    public void setLoginCallBack(ILoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public int getNobindMail() {
        return mNobindMail;
    }

    public void setNobindMail(int nobindMail) {
        mNobindMail = nobindMail;
    }

    public String getCallback() {
        return mCallback;
    }

    public void setCallback(String callback) {
        mCallback = callback;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
