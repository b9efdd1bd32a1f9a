package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's account: balances, withdrawal limits and fees of each way to cash out, and the tip
 * about amounts that are about to expire. Filled from the server's user info JSON.
 */
public class UserInfo implements Serializable {

    private String userid;
    private String mobile;
    private String realname;
    private String identify;
    private String safelevel;
    private boolean new_user;
    private double velronoGot;
    private double velronoFb;
    private float alipayFee;
    private float alipayLowest;
    private String alipayNotice;
    private float bankFee;
    private float bankLowest;
    private String bankNotice;
    private float fbFee;
    private float fbLowest;
    private String fbNotice;
    private int[] cashArray;
    private int[] fbArray;
    private int isFirstExchange;
    private int isFirstFbExchange;
    private String isApplyDuixian;
    private String velrono_default;
    private String jifen_default;
    private boolean canDoCash;
    private String noDoCashMsg;
    private int expire_velrono;
    private int expire_jifen;
    private String expire_tip_title;
    private String expire_tip_content;
    private String[] expire_tip_action;

    public UserInfo(String content) throws HttpException {
        try {
            JSONObject json = new JSONObject(content);
            userid = json.optString("userid");
            mobile = json.optString("mobile");
            realname = json.optString("realname");
            identify = json.optString("identify");
            safelevel = json.optString("safelevel", "0");
            new_user = json.optInt("new_user") == 1;
            velronoGot = json.optDouble("velronoGot", 0);
            velronoFb = json.optDouble("velronoFb", 0);
            alipayFee = (float) json.optDouble("alipayFee", 0);
            alipayLowest = (float) json.optDouble("alipayLowest", 0);
            alipayNotice = json.optString("alipayNotice");
            bankFee = (float) json.optDouble("bankFee", 0);
            bankLowest = (float) json.optDouble("bankLowest", 0);
            bankNotice = json.optString("bankNotice");
            fbFee = (float) json.optDouble("fbFee", 0);
            fbLowest = (float) json.optDouble("fbLowest", 0);
            fbNotice = json.optString("fbNotice");
            cashArray = toIntArray(json.optJSONArray("cashArray"));
            fbArray = toIntArray(json.optJSONArray("fbArray"));
            isFirstExchange = json.optInt("isFirstExchange");
            isFirstFbExchange = json.optInt("isFirstFbExchange");
            isApplyDuixian = json.optString("isApplyDuixian", "0");
            velrono_default = json.optString("velrono_default");
            jifen_default = json.optString("jifen_default");
            canDoCash = json.optInt("canDoCash", 1) == 1;
            noDoCashMsg = json.optString("noDoCashMsg");
            expire_velrono = json.optInt("expire_velrono");
            expire_jifen = json.optInt("expire_jifen");
            expire_tip_title = json.optString("expire_tip_title");
            expire_tip_content = json.optString("expire_tip_content");
            JSONArray actions = json.optJSONArray("expire_tip_action");
            if (actions != null) {
                expire_tip_action = new String[actions.length()];
                for (int i = 0; i < actions.length(); i++) {
                    expire_tip_action[i] = actions.optString(i);
                }
            }
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    private static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    public String getUserid() {
        return userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdentify() {
        return identify;
    }

    public String getSafelevel() {
        return safelevel;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public double getVelronoGot() {
        return velronoGot;
    }

    public double getVelronoFb() {
        return velronoFb;
    }

    public float getAlipayFee() {
        return alipayFee;
    }

    public float getAlipayLowest() {
        return alipayLowest;
    }

    public String getAlipayNotice() {
        return alipayNotice;
    }

    public float getBankFee() {
        return bankFee;
    }

    public float getBankLowest() {
        return bankLowest;
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public float getFbFee() {
        return fbFee;
    }

    public float getFbLowest() {
        return fbLowest;
    }

    public String getFbNotice() {
        return fbNotice;
    }

    public int[] getCashArray() {
        return cashArray;
    }

    public int[] getFbArray() {
        return fbArray;
    }

    public int getIsFirstExchange() {
        return isFirstExchange;
    }

    public int getIsFirstFbExchange() {
        return isFirstFbExchange;
    }

    public String getIsApplyDuixian() {
        return isApplyDuixian;
    }

    public String getVelrono_default() {
        return velrono_default;
    }

    public String getJifen_default() {
        return jifen_default;
    }

    public boolean isCanDoCash() {
        return canDoCash;
    }

    public String getNoDoCashMsg() {
        return noDoCashMsg;
    }

    public int getExpire_velrono() {
        return expire_velrono;
    }

    public int getExpire_jifen() {
        return expire_jifen;
    }

    public String getExpire_tip_title() {
        return expire_tip_title;
    }

    public String getExpire_tip_content() {
        return expire_tip_content;
    }

    public String[] getExpire_tip_action() {
        return expire_tip_action;
    }
}
