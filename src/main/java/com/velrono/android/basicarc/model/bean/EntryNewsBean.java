package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The news of an entry: the page that tells how many there are.
 */
public class EntryNewsBean implements Serializable {

    private String info_url;

    public EntryNewsBean(JSONObject json) {
        if (json == null) {
            return;
        }
        info_url = json.optString("info_url", null);
    }

    public String getInfo_url() {
        return info_url;
    }
}
