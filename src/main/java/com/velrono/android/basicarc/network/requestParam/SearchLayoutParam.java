package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API SearchLayout
 */
public class SearchLayoutParam extends AbstractCommonServerParams {

    private String mMtc;
    private String mCk;
    private String mSourceId;

    public SearchLayoutParam(Context context) {
        super(context);
    }

    public void setMtc(String mtc) {
        mMtc = mtc;
    }

    public void setCk(String ck) {
        mCk = ck;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mMtc != null) {
            map.put("mtc", mMtc);
        }
        if (mCk != null) {
            map.put("ck", mCk);
        }
        if (mSourceId != null) {
            map.put("sourceId", mSourceId);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
