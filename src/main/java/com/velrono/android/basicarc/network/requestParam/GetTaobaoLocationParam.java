package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetTaobaoLocation
 */
public class GetTaobaoLocationParam extends AbstractCommonServerParams {

    private String mVersion;

    public GetTaobaoLocationParam(Context context) {
        super(context);
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mVersion != null) {
            map.put("version", mVersion);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
