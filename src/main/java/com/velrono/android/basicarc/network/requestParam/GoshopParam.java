package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API Goshop
 */
public class GoshopParam extends AbstractCommonServerParams {

    private String mGo;
    private String mC_aver;

    public GoshopParam(Context context) {
        super(context);
    }

    public void setGo(String go) {
        mGo = go;
    }

    public void setC_aver(String c_aver) {
        mC_aver = c_aver;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mGo != null) {
            map.put("go", mGo);
        }
        if (mC_aver != null) {
            map.put("c_aver", mC_aver);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
