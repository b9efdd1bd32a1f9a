package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A native input box the page asked for: {"text": ..., "placeholder": ..., "maxCount": ...}, with
 * the call's cb and cd to answer with the typed text.
 */
public class InputBoxBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int maxCount;
    private String text;
    private String placeholder;
    private String cb;
    private String cd;

    public InputBoxBean(String data, String cb, String cd) throws HttpException {
        this.cb = cb;
        this.cd = cd;
        if (data == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            text = obj.optString("text", null);
            placeholder = obj.optString("placeholder", null);
            maxCount = obj.optInt("maxCount");
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public String getText() {
        return text;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getCb() {
        return cb;
    }

    public String getCd() {
        return cd;
    }
}
