package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: its type, title, text and the address it opens. Its text form (JSON) goes into
 * the access log.
 */
public class PullMessage implements Serializable {

    private int type;
    private String title;
    private String content;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("title", title);
            json.put("content", content);
            json.put("url", url);
            return json.toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
