package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetUserInfo
 */
public class GetUserInfoParam extends AbstractCommonServerParams {

    private String mUserid;
    private String mVerify_code;
    private String mRef;

    public GetUserInfoParam(Context context) {
        super(context);
    }

    public void setUserid(String userid) {
        mUserid = userid;
    }

    public void setVerify_code(String verify_code) {
        mVerify_code = verify_code;
    }

    public void setRef(String ref) {
        mRef = ref;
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
        if (mRef != null) {
            map.put("ref", mRef);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
