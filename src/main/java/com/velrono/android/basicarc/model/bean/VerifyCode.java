package com.velrono.android.basicarc.model.bean;

import org.json.JSONObject;

/**
 * The answer to a cash draw: whether a code must be verified first and the remark to show.
 */
public class VerifyCode {

    private boolean needVerify;
    private String remark;

    public static VerifyCode extractFromJson(JSONObject json) {
        VerifyCode code = new VerifyCode();
        code.needVerify = json.optInt("need_verify") == 1;
        code.remark = json.optString("remark", null);
        return code;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public String getRemark() {
        return remark;
    }
}
