package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API Shortlink
 */
public class ShortlinkParam extends AbstractCommonServerParams {

    private String mSid;
    private String mCd;
    private String mOp;

    public ShortlinkParam(Context context) {
        super(context);
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setCd(String cd) {
        mCd = cd;
    }

    public void setOp(String op) {
        mOp = op;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mSid != null) {
            map.put("sid", mSid);
        }
        if (mCd != null) {
            map.put("cd", mCd);
        }
        if (mOp != null) {
            map.put("op", mOp);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
