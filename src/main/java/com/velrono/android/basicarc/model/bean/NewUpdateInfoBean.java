package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app upgrade offer: its id, the dialog texts, the apk address and md5, whether it is forced
 * (mpersist "1") and the version it was made for; with it come a few switches of the running
 * version (phone fee draws, cashback points, the Taobao location data version, the pages whose
 * addresses are checked). Kept as JSON between runs.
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
    private boolean showPhoneFee;
    private boolean getVelronoPointSwitch;
    private int taobaoLocVersion;
    private HashMap<String, String> checkUrlKV;

    /**
     * The offer in the JSON object; null when there is none.
     */
    public static NewUpdateInfoBean extractFromJSON(JSONObject json) throws HttpException {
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
        bean.showPhoneFee = json.optInt("showPhoneFee") == 1;
        bean.getVelronoPointSwitch = json.optInt("getVelronoPointSwitch") == 1;
        bean.taobaoLocVersion = json.optInt("taobaoLocVersion");
        JSONObject checkUrls = json.optJSONObject("checkUrlKV");
        if (checkUrls != null) {
            bean.checkUrlKV = new HashMap<>();
            for (Iterator<String> keys = checkUrls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bean.checkUrlKV.put(key, checkUrls.optString(key));
            }
        }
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
            json.put("showPhoneFee", bean.showPhoneFee ? 1 : 0);
            json.put("getVelronoPointSwitch", bean.getVelronoPointSwitch ? 1 : 0);
            json.put("taobaoLocVersion", bean.taobaoLocVersion);
            if (bean.checkUrlKV != null) {
                json.put("checkUrlKV", new JSONObject(bean.checkUrlKV));
            }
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

    public boolean isShowPhoneFee() {
        return showPhoneFee;
    }

    public boolean isGetVelronoPointSwitch() {
        return getVelronoPointSwitch;
    }

    public int getTaobaoLocVersion() {
        return taobaoLocVersion;
    }

    public Map<String, String> getCheckUrlKV() {
        return checkUrlKV;
    }
}
