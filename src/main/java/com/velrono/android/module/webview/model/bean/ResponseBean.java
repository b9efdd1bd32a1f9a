package com.velrono.android.module.webview.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The answer to a JS bridge call: {"code": ..., "msg": ..., "data": {...}}. A disabled response
 * is not sent to the page; code 1 means success, and no code at all is Integer.MIN_VALUE.
 */
public class ResponseBean {

    private int code = Integer.MIN_VALUE;
    private String msg;
    private String cd;
    private boolean enabled = true;
    private final JSONObject data = new JSONObject();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Copies every entry of the object into the data. */
    public void addData(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, values.opt(key));
        }
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("msg", msg == null ? "" : msg);
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
