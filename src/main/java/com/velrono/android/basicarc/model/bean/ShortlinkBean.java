package com.velrono.android.basicarc.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a short link stands for: its id, the action it opens and whether it is kept ("1").
 */
public class ShortlinkBean {

    private int id;
    private String keep;
    private SuperfanActionBean action;

    public ShortlinkBean() {
    }

    public ShortlinkBean(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        id = json.optInt("id");
        keep = json.optString("keep", null);
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeep() {
        return keep;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
}
