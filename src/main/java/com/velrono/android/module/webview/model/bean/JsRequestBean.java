package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call the page sent through the JS bridge: {"action": ..., "data": ..., "cb": ..., "cd": ...}.
 * cb names the page's callback function, cd is handed back to it unchanged; data stays as JSON text.
 */
public class JsRequestBean {

    private String action;
    private String data;
    private String cb;
    private String cd;

    public JsRequestBean() {
    }

    public JsRequestBean(String json) throws HttpException {
        try {
            JSONObject obj = new JSONObject(json);
            action = obj.optString("action", null);
            data = obj.optString("data", null);
            cb = obj.optString("cb", null);
            cd = obj.optString("cd", null);
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public String getCb() {
        return cb;
    }

    public String getCd() {
        return cd;
    }
}
