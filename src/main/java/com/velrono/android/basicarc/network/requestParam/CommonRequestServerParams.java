package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params built from outside: any API address with the params added one by one; they go in the
 * query of a GET and in the form of a POST. Signed when {@link #signRequest(Map)} gives a
 * signature. The "mc" common param may be left out.
 */
public class CommonRequestServerParams extends AbstractCommonServerParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private boolean mNeedMcParam = true;

    public CommonRequestServerParams(Context context) {
        super(context);
    }

    public void addPrams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public void setNeedMcParam(boolean need) {
        mNeedMcParam = need;
    }

    @Override
    protected Map<String, String> createCommonParams() {
        Map<String, String> map = super.createCommonParams();
        if (!mNeedMcParam) {
            map.remove("mc");
        }
        return map;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>(mParams);
        String sn = signRequest(map);
        if (sn != null) {
            map.put("sn", sn);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }
}
