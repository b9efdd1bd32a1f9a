package com.velrono.android.basicarc.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A count of new messages and the text that tells of them.
 */
public class NewsInfoBean {

    private int count;
    private String infoText;

    /**
     * Reads the answer's data object; null when the text is not an answer.
     */
    public static NewsInfoBean extractFromJsonStr(String content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            NewsInfoBean bean = new NewsInfoBean();
            bean.count = data.optInt("count");
            bean.infoText = data.optString("infoText", null);
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCount() {
        return count;
    }

    public String getInfoText() {
        return infoText;
    }
}
