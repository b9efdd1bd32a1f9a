package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An entry of the user's cashback history: what it is for, when, the amount and its state. The
 * type tells cash (1) from coins (2).
 */
public class Record implements Serializable {

    protected int type;
    protected String title;
    protected String date;
    protected String amount;
    protected String status;

    protected Record(JSONObject json, int type, String amountKey) {
        this.type = type;
        title = json.optString("title");
        date = json.optString("date");
        amount = json.optString(amountKey);
        status = json.optString("status");
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getVelrono() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
