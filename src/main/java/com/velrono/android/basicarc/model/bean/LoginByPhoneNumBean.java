package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The answer to a sign-in by phone: the user's id and verify code, and the welcome page to show.
 */
public class LoginByPhoneNumBean implements Serializable {

    private long userId;
    private String verifyCode;
    private int showWelcomePage;
    private String welcomePage;

    public LoginByPhoneNumBean(JSONObject json) {
        userId = json.optLong("id");
        verifyCode = json.optString("verifyCode", null);
        showWelcomePage = json.optInt("show_welcome_page");
        welcomePage = json.optString("welcome_page", null);
    }

    public long getUserId() {
        return userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public int getShowWelcomePage() {
        return showWelcomePage;
    }

    public String getWelcomePage() {
        return welcomePage;
    }
}
