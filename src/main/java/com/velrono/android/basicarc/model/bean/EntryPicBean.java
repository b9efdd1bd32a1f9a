package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A picture of an entry: its address and size.
 */
public class EntryPicBean implements Serializable {

    private String pic_url;
    private int width;
    private int height;

    public EntryPicBean(JSONObject json) {
        if (json == null) {
            return;
        }
        pic_url = json.optString("pic_url", null);
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
