package com.velrono.android.module.warden.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What the copied text was read as: its content, the search keyword found in it and how long
 * (seconds) the result may be remembered.
 */
public class ClipboardResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String keyword;
    private int record_ttl;

    public ClipboardResultBean() {
    }

    public ClipboardResultBean(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        content = object.optString("content", null);
        keyword = object.optString("keyword", null);
        record_ttl = object.optInt("record_ttl");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getRecord_ttl() {
        return record_ttl;
    }

    public void setRecord_ttl(int record_ttl) {
        this.record_ttl = record_ttl;
    }
}
