package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanRemindInfo
 */
public class GetSuperfanRemindInfoParam extends AbstractCommonServerParams {

    private String mUserId;
    private String mKey;
    private String mType;

    public GetSuperfanRemindInfoParam(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUserId != null) {
            map.put("userId", mUserId);
        }
        if (mKey != null) {
            map.put("key", mKey);
        }
        if (mType != null) {
            map.put("type", mType);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
