package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a registration or account binding: the signed-in user, whether the phone was
 * already bound, and the welcome page to show.
 */
public class RegisterBean implements Serializable {

    private UserOAuthData result;
    private boolean success;
    private int binded;
    private int showWelcom;
    private String welcomPage;

    public RegisterBean() {
    }

    /**
     * Reads the answer's data; data that is missing or not JSON leaves the defaults.
     */
    public RegisterBean(String data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            binded = json.optInt("binded");
            showWelcom = json.optInt("show_welcome_page");
            welcomPage = json.optString("welcome_page", null);
        } catch (JSONException e) {
            // not JSON: nothing to read
        }
    }

    public UserOAuthData getResult() {
        return result;
    }

    public void setResult(UserOAuthData result) {
        this.result = result;
    }

    /**
     * Set by the caller, or given by a signed-in user in the result.
     */
    public boolean isSuccess() {
        return success || (result != null && result.id > 0);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getBinded() {
        return binded;
    }

    public boolean isShowWelcom() {
        return showWelcom == 1;
    }

    public void setShowWelcom(int showWelcom) {
        this.showWelcom = showWelcom;
    }

    public String getWelcomPage() {
        return welcomPage;
    }

    public void setWelcomPage(String welcomPage) {
        this.welcomPage = welcomPage;
    }
}
