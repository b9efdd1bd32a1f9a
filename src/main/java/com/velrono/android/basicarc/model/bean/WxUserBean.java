package com.velrono.android.basicarc.model.bean;

import org.json.JSONObject;

/**
 * A WeChat user as its user info answer gives it: open id, union id, nickname and head image.
 */
public class WxUserBean {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public static WxUserBean extractFromJson(JSONObject json) {
        WxUserBean user = new WxUserBean();
        user.openid = json.optString("openid", null);
        user.unionid = json.optString("unionid", null);
        user.nickname = json.optString("nickname", null);
        user.headimgurl = json.optString("headimgurl", null);
        return user;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
