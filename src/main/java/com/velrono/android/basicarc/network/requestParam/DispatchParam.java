package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API Dispatch
 */
public class DispatchParam extends AbstractCommonServerParams {

    private String mSrc;
    private String mV;
    private String mType;
    private String mCd;

    public DispatchParam(Context context) {
        super(context);
    }

    public void setSrc(int src) {
        mSrc = String.valueOf(src);
    }

    public void setV(String v) {
        mV = v;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setCd(String cd) {
        mCd = cd;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mSrc != null) {
            map.put("src", mSrc);
        }
        if (mV != null) {
            map.put("v", mV);
        }
        if (mType != null) {
            map.put("type", mType);
        }
        if (mCd != null) {
            map.put("cd", mCd);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
