package com.velrono.android.basicarc.controller.account;

/** Hears a third-party sign-in. */
public interface ILoginCallBack {
    void onLoginStart();

    void onLoginSuccess(LoginResult result);

    void onLoginFailed(LoginResult result);

    /** The sign-in ended, either way. */
    void onLoginEnd();
}
