package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a forced registration: whether the phone is already bound to a user, or the
 * verification to pass first.
 */
public class ForceRegisterBean {

    private boolean bound;
    private int showVerification;
    private UserVerification verification;

    public ForceRegisterBean(String content) throws HttpException {
        try {
            JSONObject json = new JSONObject(content);
            bound = json.optInt("isBound") == 1;
            showVerification = json.optInt("showVerification");
            JSONObject verificationJson = json.optJSONObject("verification");
            if (verificationJson != null) {
                verification = new UserVerification(verificationJson);
            }
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public boolean isBound() {
        return bound;
    }

    public int getShowVerification() {
        return showVerification;
    }

    public UserVerification getVerification() {
        return verification;
    }

    public void setVerification(UserVerification verification) {
        this.verification = verification;
    }
}
