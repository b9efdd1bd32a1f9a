package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A brand of the brand sale search: id, name, logo, its feature icon, the info or categories shown
 * under it and the action a tap runs.
 */
public class SuperfandAllBrandItemBean implements Serializable {

    public String id;
    public String name;
    public String logoUrl;
    public String featureIconImg;
    public String opInfo;
    public String parentCats;
    public SuperfanActionBean action;

    public SuperfandAllBrandItemBean(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        logoUrl = json.optString("logoUrl", null);
        featureIconImg = json.optString("featureIconImg", null);
        opInfo = json.optString("opInfo", null);
        parentCats = json.optString("parentCats", null);
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
    }
}
