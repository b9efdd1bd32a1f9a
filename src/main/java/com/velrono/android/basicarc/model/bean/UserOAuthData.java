package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's id and verify code, as the sign-in and registration calls answer. A failed
 * call may carry a code, a type and a verification to show instead.
 */
public class UserOAuthData implements Serializable {

    public long id = -1;
    public String verifyCode;
    /** How the user signed in (phone, third party...). */
    public short loginType;
    /** How many times the user went to a shop on the day in date (yyyyMMdd). */
    public int goshopTime;
    public int date;

    private int code;
    private String type;
    private int showVerification;
    private UserVerification verification;
    private String errorInfo;

    public UserOAuthData() {
    }

    public UserOAuthData(long id, String verifyCode) {
        this.id = id;
        this.verifyCode = verifyCode;
    }

    public UserOAuthData(String content) throws HttpException {
        try {
            parse(new JSONObject(content));
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public UserOAuthData(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id", -1);
        verifyCode = json.optString("verifyCode", null);
        loginType = (short) json.optInt("loginType");
        code = json.optInt("code");
        type = json.optString("type");
        showVerification = json.optInt("showVerification");
        JSONObject verificationJson = json.optJSONObject("verification");
        if (verificationJson != null) {
            verification = new UserVerification(verificationJson);
        }
    }

    public String getIdStr() {
        return String.valueOf(id);
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public int getShowVerification() {
        return showVerification;
    }

    public UserVerification getVerification() {
        return verification;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
