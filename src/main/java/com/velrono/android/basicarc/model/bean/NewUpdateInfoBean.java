package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app upgrade offer: its id, the dialog texts, the apk address and md5, whether it is forced
 * (mpersist "1") and the version it was made for. Kept as JSON between runs.
 */
public class NewUpdateInfoBean implements Serializable {

    private String mid;
    private String mtitle;
    private String mcontent;
    private String mbutton;
    private String mlink;
    private String mpersist;
    private String md5;
    private String workVersion;

    /**
     * The offer in the JSON object; null when there is none.
     */
    public static NewUpdateInfoBean extractFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        NewUpdateInfoBean bean = new NewUpdateInfoBean();
        bean.mid = json.optString("mid", null);
        bean.mtitle = json.optString("mtitle", null);
        bean.mcontent = json.optString("mcontent", null);
        bean.mbutton = json.optString("mbutton", null);
        bean.mlink = json.optString("mlink", null);
        bean.mpersist = json.optString("mpersist", null);
        bean.md5 = json.optString("md5", null);
        bean.workVersion = json.optString("workVersion", null);
        return bean;
    }

    /**
     * The offer as JSON that extractFromJSON reads back; null for no offer.
     */
    public static String convertToString(NewUpdateInfoBean bean) {
        if (bean == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("mid", bean.mid);
            json.put("mtitle", bean.mtitle);
            json.put("mcontent", bean.mcontent);
            json.put("mbutton", bean.mbutton);
            json.put("mlink", bean.mlink);
            json.put("mpersist", bean.mpersist);
            json.put("md5", bean.md5);
            json.put("workVersion", bean.workVersion);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getMid() {
        return mid;
    }

    public String getMtitle() {
        return mtitle;
    }

    public String getMcontent() {
        return mcontent;
    }

    public String getMbutton() {
        return mbutton;
    }

    public String getMlink() {
        return mlink;
    }

    public String getMpersist() {
        return mpersist;
    }

    public String getMd5() {
        return md5;
    }

    public String getWorkVersion() {
        return workVersion;
    }
}
