package com.velrono.android.basicarc.controller.account;

import com.velrono.android.basicarc.model.bean.AccessToken;

/** Hears a third-party sign-in. */
public interface ILoginCallBack {
    void onLoginStart();

    void onLoginSuccess(LoginResult result);

    void onLoginFailed(LoginResult result);

    /** The platform sign-in worked but its account has no phone bound yet: bind one for token. */
    void onUnionLoginComplete(AccessToken token);

    /** The sign-in ended, either way. */
    void onLoginEnd();
}
