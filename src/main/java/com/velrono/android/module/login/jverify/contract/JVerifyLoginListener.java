package com.velrono.android.module.login.jverify.contract;

/**
 * Buttons of the one-key sign-in page: sign in with this number, use another way, or leave (with
 * what was tapped to leave).
 */
public interface JVerifyLoginListener {

    void onLoginBtnClicked();

    void onOtherBtnClicked();

    void onDismissedBtnClicked(String from);
}
