package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetActivity
 */
public class GetActivityParam extends AbstractCommonServerParams {

    private String mPos;

    public GetActivityParam(Context context) {
        super(context);
    }

    public String getPos() {
        return mPos;
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mPos != null) {
            map.put("pos", mPos);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
