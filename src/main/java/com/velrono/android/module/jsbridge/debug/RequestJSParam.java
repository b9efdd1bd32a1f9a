package com.velrono.android.module.jsbridge.debug;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the JS bridge debug script request: the module whose script is fetched.
 */
public class RequestJSParam extends AbstractCommonServerParams {

    private String mModule;

    public RequestJSParam(Context context) {
        super(context);
    }

    public void setModule(String module) {
        mModule = module;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mModule != null) {
            map.put("module", mModule);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
