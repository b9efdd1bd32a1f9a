package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to setting or removing a sale reminder: the tip to show and the image before it.
 * Data that is not JSON leaves both empty.
 */
public class SuperfanClockBean implements Serializable {

    private String tip;
    private String preImg;

    public SuperfanClockBean(String data) {
        try {
            JSONObject json = new JSONObject(data);
            tip = json.optString("tip", null);
            preImg = json.optString("preImg", null);
        } catch (JSONException e) {
            // not JSON: nothing to read
        }
    }

    public String getTip() {
        return tip;
    }

    public String getPreImg() {
        return preImg;
    }
}
