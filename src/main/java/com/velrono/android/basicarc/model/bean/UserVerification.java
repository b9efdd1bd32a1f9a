package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The check the server asks for before a sign-in or registration goes on: its type, the image
 * address of the code and the message shown with it.
 */
public class UserVerification implements Serializable {

    private int type;
    private String url;
    private String info;

    public UserVerification(JSONObject json) {
        type = json.optInt("type");
        url = json.optString("url");
        info = json.optString("info");
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
