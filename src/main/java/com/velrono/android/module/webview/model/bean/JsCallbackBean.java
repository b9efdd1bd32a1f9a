package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a JS bridge call that carries values keyed by function name.
 */
public class JsCallbackBean {

    private final JSONObject mData;

    public JsCallbackBean(String data) throws HttpException {
        try {
            mData = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    /** @return the value under the name, or "" when there is none */
    public String getDataByFunctionName(String name) {
        return mData.optString(name);
    }
}
