package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API ReFundExpireAccount
 */
public class ReFundExpireAccountParam extends AbstractCommonServerParams {

    private String mUserid;
    private String mVerify_code;
    private String mC_aver;

    public ReFundExpireAccountParam(Context context) {
        super(context);
    }

    public void setUserid(String userid) {
        mUserid = userid;
    }

    public void setVerify_code(String verify_code) {
        mVerify_code = verify_code;
    }

    public void setC_aver(String c_aver) {
        mC_aver = c_aver;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUserid != null) {
            map.put("userid", mUserid);
        }
        if (mVerify_code != null) {
            map.put("verify_code", mVerify_code);
        }
        if (mC_aver != null) {
            map.put("c_aver", mC_aver);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
