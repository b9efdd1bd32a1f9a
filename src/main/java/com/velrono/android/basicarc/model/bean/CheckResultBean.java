package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to asking for an invalid order to be checked again: whether it was taken and the
 * message to show.
 */
public class CheckResultBean {

    private boolean success;
    private String info;

    public static CheckResultBean extractFromJsonStr(String content) throws HttpException {
        try {
            JSONObject json = new JSONObject(content);
            CheckResultBean bean = new CheckResultBean();
            bean.success = "1".equals(json.optString("status"));
            bean.info = json.optString("info", null);
            return bean;
        } catch (JSONException | NullPointerException e) {
            throw new HttpException(String.valueOf(e.getMessage()));
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }
}
