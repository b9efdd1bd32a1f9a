package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An OAuth token of a third-party account (open id, token and when it expires), as the account's
 * server answers it.
 */
public class AccessToken implements Serializable {

    public String openId;
    public String token;
    /** When the token expires: its lifetime in seconds as the server answers it. */
    public long expiringTime;
    public String type;
    public String nickName;
    public String oauthInfo;
    public String refreshToken;
    public long refreshExpiringTime;
    public String clientId;
    public String secretId;

    public AccessToken() {
    }

    public AccessToken(String openId, String token, long expiringTime, String type) {
        this.openId = openId;
        this.token = token;
        this.expiringTime = expiringTime;
        this.type = type;
    }

    /**
     * Reads the standard OAuth answer: access_token, expires_in, refresh_token and openid.
     */
    public static AccessToken extractFromJson(JSONObject json) {
        AccessToken accessToken = new AccessToken();
        accessToken.token = json.optString("access_token", null);
        accessToken.expiringTime = json.optLong("expires_in");
        accessToken.refreshToken = json.optString("refresh_token", null);
        accessToken.openId = json.optString("openid", null);
        return accessToken;
    }
}
