package com.velrono.android.module.login.listener;

import com.velrono.android.basicarc.model.bean.UserOAuthData;

/**
 * Hears the sign-in flow of a page: the user signed in (type "login" or "reg"), the flow finished
 * in a sub page, a sub page returned, one-key sign-in fell back to the normal page or failed, or
 * the user went back.
 */
public interface LoginFlowListener {

    void onUserLogin(String type, UserOAuthData data);

    void onLoginFinished(String type);

    void onSubPageReturned();

    void onFallback();

    void onLoginFailed();

    void onBackClicked();
}
