package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanUserData
 */
public class GetSuperfanUserDataParam extends AbstractCommonServerParams {

    private String mUid;
    private String mKey;

    public GetSuperfanUserDataParam(Context context) {
        super(context);
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUid != null) {
            map.put("uid", mUid);
        }
        if (mKey != null) {
            map.put("key", mKey);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
