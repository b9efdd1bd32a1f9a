package com.velrono.android.module.login.jverify.contract;

/**
 * The one-key sign-in page as its controller sees it.
 */
public interface JVerifyLoginView {

    void setListener(JVerifyLoginListener listener);

    /** Takes the loading view off the page. */
    void hideLoadingView();

    /** Takes the loading view off and closes the page. */
    void closePage();
}
