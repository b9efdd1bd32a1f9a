package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An item of a search category area: its name, image and the action a tap runs.
 */
public class SFSearchItem implements Serializable {

    private String name;
    private ImageBean image;
    private SuperfanActionBean action;

    public SFSearchItem(JSONObject json) {
        name = json.optString("name", null);
        JSONObject imageJson = json.optJSONObject("image");
        if (imageJson != null) {
            image = new ImageBean(imageJson);
        }
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
    }

    public String getName() {
        return name;
    }

    public ImageBean getImage() {
        return image;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
