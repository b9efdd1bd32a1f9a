package com.velrono.android.module.dys.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dynamic package offered by the server: its name, version, download address and checksum.
 */
public class DysInfo {

    private String name;
    private int version;
    private String url;
    private String md5;

    public DysInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            name = object.optString("name", null);
            version = object.optInt("version");
            url = object.optString("url", null);
            md5 = object.optString("md5", null);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
